package com.nd.pptshell.tab;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.FeedbackMsgHintShowEvent;
import com.nd.pptshell.event.FeedbackMsgReadEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.event.UserCultivateEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.share.SocialShareHelper;
import com.nd.pptshell.slidemenu.feedback.UserFeedbackActivity;
import com.nd.pptshell.slidemenu.feedback.WebIMRequest;
import com.nd.pptshell.slidemenu.feedback.WebIMUnReadResponse;
import com.nd.pptshell.slidemenu.officialaccount.OfficialAccountActivity;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.bean.ToolViewStyle;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;
import com.nd.pptshell.toolbar.view.ToolbarView;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.user.UserAccountView;
import com.nd.pptshell.user.center.UserHomeActivity;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.user.thirdlogin.UserThirdParties;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.UserAvatarHelper;
import com.nd.pptshell.view.dialog.AccountDialogHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;
import com.nd.screen.utils.ScreenUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description：我的
 * <p>
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivPhotoView;
    private ImageView ivRedDot;
    private ImageView ivRedDotTop;
    private ToolbarView mToolbarView;
    private ConstraintLayout cvLoginLayout;
    private TextView tvClickLoginText;
    private TextView tvLoginTips;
    private TextView tvUserName;
    private TextView tvAccountIcon;
    private TextView tvAccountId;
    private RelativeLayout rlOnlineService;
    private TextView tvOnlineService;
    private TextView tvFeedback;
    private TextView tvShare;
    private TextView tvOfficailAccount;
    private View rlTvSetting;
    private TextView tvServiceMessageCount;
    private List<ToolItem> mToolList;
    private Handler mMainHandler;
    private LinearLayout llBadge;
    private RelativeLayout rlPhotoBg;
    private View rLIvSetting;

    private boolean isLogin;
    private final int REQUEST_CODE_USER_LOGIN = 1;
    private final int REQUEST_CODE_USER_HOME = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
        initData();
        setStatusBarTranslucent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkUserLogin();
        refreshLevelView();
        if (App.isLogin()) {
            // The event is posted as sticky so it stays stored until the handler in this class
            // removes it. The handler is also delivered it at once because this activity is
            // already registered. The value true asks for the unread count to be fetched.
            EventBus.getDefault().postSticky(new FeedbackMsgReadEvent(true));
        }

        updateToolbarViewData();
        // An exit from online service is recorded on every resume, including the first.
        DataAnalysisHelper.getInstance().getMineDataHelper().eventExitOnlineService();
        refreshRedDot();
    }

    private void setStatusBarTranslucent() {
        // The light status bar flag (dark icons) needs API 23. KitKat to API 22 gets only a
        // translucent status bar, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this, true);
            int lFlags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(this);
        }
    }

    private void initView() {
        initToolbarView();
        cvLoginLayout = (ConstraintLayout) findViewById(R.id.cl_mine_login_layout);
        tvClickLoginText = (TextView) findViewById(R.id.tv_mine_click_login);
        tvLoginTips = (TextView) findViewById(R.id.tv_mine_login_tips);
        tvUserName = (TextView) findViewById(R.id.tv_mine_user_name);
        tvAccountIcon = (TextView) findViewById(R.id.tv_mine_account_icon);
        tvAccountId = (TextView) findViewById(R.id.tv_mine_account_id);
        rlOnlineService = (RelativeLayout) findViewById(R.id.rl_mine_online_service);
        tvOnlineService = (TextView) findViewById(R.id.tv_mine_online_service);
        tvServiceMessageCount = (TextView) findViewById(R.id.tv_online_service_message_count);
        tvFeedback = (TextView) findViewById(R.id.tv_mine_feedback);
        tvShare = (TextView) findViewById(R.id.tv_mine_share);
        tvOfficailAccount = (TextView) findViewById(R.id.tv_mine_official_account);
        rlTvSetting = findViewById(R.id.rl_tv_mine_setting);
        llBadge = (LinearLayout) findViewById(R.id.ll_mine_user_badge);
        rlPhotoBg = (RelativeLayout) findViewById(R.id.rl_mine_photo_bg);
        ivPhotoView = (ImageView) findViewById(R.id.iv_mine_photo);
        rLIvSetting = findViewById(R.id.rl_iv_setting);
        ivRedDot = (ImageView) findViewById(R.id.iv_mine_red_dot);
        ivRedDotTop = (ImageView) findViewById(R.id.iv_mine_red_dot_top);
        cvLoginLayout.setOnClickListener(this);
        rlOnlineService.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);

        tvShare.setOnClickListener(this);
        tvOfficailAccount.setOnClickListener(this);
        rlTvSetting.setOnClickListener(this);
        rLIvSetting.setOnClickListener(this);
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        // A view is made visible only when its switch is supported. Otherwise it keeps the
        // visibility set in the layout.
        if (config.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_WEBIM)) {
            rlOnlineService.setVisibility(View.VISIBLE);
        }

        if (config.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_SHARE)) {
            tvShare.setVisibility(View.VISIBLE);
        }

        // With the official account switch on, the icon-style setting entry replaces the text one.
        // The two are always shown in opposite states.
        if (LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.WECHAT_OA)) {
            rLIvSetting.setVisibility(View.VISIBLE);
            tvOfficailAccount.setVisibility(View.VISIBLE);
            rlTvSetting.setVisibility(View.GONE);
            if (rLIvSetting.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rLIvSetting.getLayoutParams();
                // The icon is pushed below the translucent status bar plus 2 dp. For example, a
                // status bar height of 72 px at density 3 gives 72 + 6 = 78 px.
                lp.topMargin = TitleBarUtils.getStatusHeight(this) + ScreenUtil.dip2px(this, 2);
            }
        } else {
            rLIvSetting.setVisibility(View.GONE);
            tvOfficailAccount.setVisibility(View.GONE);
            rlTvSetting.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbarView() {
        mToolbarView = (ToolbarView) findViewById(R.id.toolbar_view);
        mToolbarView.setTopCorner(false);
        mToolbarView.setItemClickListener(new OnToolbarItemListener() {
            @Override
            public void onItemClick(View v, ToolItem data) {
                // The tool opens only when the click helper accepts this click.
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    openTool(data);
                }
            }
        });
    }

    private void initData() {
        // The check stops a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateToolbarViewData();
    }

    @Override
    public void onBackPressed() {
        // Back is passed on to the hosting parent activity rather than finishing this tab.
        getParent().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void refreshRedDot() {
        boolean isRedDotVisible = false;
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        // The red dot shows only when the notice style is 0 and a privacy update is pending. Both
        // dots always share one state.
        if (config.Privacy_Update_Notice_Style == 0 && PrivacyManager.isPrivacyUpdate()) {
            isRedDotVisible = true;
        }

        if (isRedDotVisible) {
            ivRedDot.setVisibility(View.VISIBLE);
            ivRedDotTop.setVisibility(View.VISIBLE);
        } else {
            ivRedDot.setVisibility(View.GONE);
            ivRedDotTop.setVisibility(View.GONE);
        }
    }

    private void updateToolbarViewData() {
        //获取设备功能分组的信息
        ToolGroupCollection toolGroup = ToolHelper.getCacheToolGroup();
        mToolList = ToolHelper.genToolListInToolBoxForMineActivity(mContext, toolGroup);
        mToolbarView.setData(ToolViewStyle.TOOL_STYLE_BOX_VER, mToolList);

        if (ConstantUtils.AI_ASSISTANT_STATUS) {
            // updateToolbarViewData builds a new item list each time, which drops any selected
            // state. When the assistant is on, the handler is called directly to mark its item
            // selected again.
            this.onEvent(new UpdateMenuStateEvent(MenuOrder.MENU_AI_ASSISTANT.getValue(), true));
        }
    }

    private void openTool(ToolItem tool) {
        // A true result stops the tool here; nothing is started or counted.
        if (ToolHelper.checkToolBeforeExecute(mContext, tool)) {
            return;
        }
        final Command command = Command.getCommandByMenuOrder(MenuOrder.parseInt(tool.getToolId()));
        Bundle extra = new Bundle();
        // MainNewActivity is asked to skip its enter animation when opened from this tab.
        extra.putBoolean(MainNewActivity.EXTRA_IS_PERFORM_ACTIVITY_OPEN_ENTER_ANIMATION, false);
        MainNewActivity.start(mContext, extra);

        // The handler is created on first use and kept. onDestroy removes all of its pending
        // callbacks, so a delayed command is never posted after this activity is gone.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        // Tab首页，动画开始执行
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(ToolHelper.wrapCommandEvent(new ExecuteCommandEvent(command), true));
            }
        }, 500);
        StatisticalUtil.getInstance().add(new StatisticaInfo(tool.getToolId()));

        if (command == Command.ENCOURAGE || command == Command.ENCOURAGE_NEW || command == Command.ENCOURAGE_V3) {
            //进入互动小工具
            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventEncourageEnter(0);
        }
    }

    //region 工具栏相关事件处理
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ToolGroupCollection msg) {
        // Only the first group that arrives is cached, and later sticky groups do not overwrite
        // it. The disconnect handler clears the cache, so the next group after a reconnect is
        // cached again.
        if (ToolHelper.getCacheToolGroup() == null) {
            ToolHelper.cacheToolGroup(msg);
        }
        updateToolbarViewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMenuStateEvent event) {
        // Nothing to update before the first list is built, or when it is empty.
        if (mToolList == null || mToolList.size() <= 0) {
            return;
        }
        boolean isNeedRefresh = false;
        for (ToolItem item : mToolList) {
            if (item.getToolId() == event.id) {
                item.setSelected(event.isOpen);
                isNeedRefresh = true;
                // Only the first item whose id matches is updated. If no item matches, the toolbar
                // is not rebuilt.
                break;
            }
        }
        if (isNeedRefresh) {
            mToolbarView.setData(ToolViewStyle.TOOL_STYLE_BOX_VER, mToolList);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        updateToolbarViewData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        // The toolbar is rebuilt before the cache is cleared, so this rebuild still reads the
        // previously cached group. The pending connect and play actions are dropped after that.
        updateToolbarViewData();
        ToolHelper.cacheToolGroup(null);
        ToolHelper.clearToolExecuteAfterConnect();
        ToolHelper.clearToolExecuteAfterPlay();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        updateToolbarViewData();
    }
    //endregion

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cl_mine_login_layout) {
            goToLogin();
        } else if (viewId == R.id.rl_mine_online_service) {
            //在线客服
            if (!App.isLogin()) {
                // 未登录弹窗提示
                new AccountDialogHelper().showLoginDialog(this,
                        new BaseDialogHelper.OnClickListener() {
                            @Override
                            public void onClick(Object... values) {
                                //取消
                                DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(true);
                            }
                        },
                        new BaseDialogHelper.OnClickListener() {
                            @Override
                            public void onClick(Object... values) {
                                //调起登录页
                                LoginManager.getInstance().login(mContext, new LoginManager.OnLoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        gotoWebIm();
                                    }

                                    @Override
                                    public void onFailure(String desc) {

                                    }
                                });
                                DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(false);
                            }
                        });

                //统计：未登录弹窗提示次数
                UserDataHelper.LoginTipEntrance from = UserDataHelper.LoginTipEntrance.ONLINE_SERVICE;
                DataAnalysisHelper.getInstance().getUserDataHelper().eventShowLoginTipDialog(from);

            } else {
                gotoWebIm();
            }
        } else if (viewId == R.id.tv_mine_feedback) {
            StatisticalUtil.getInstance().add(new StatisticaInfo(941));
            //用户反馈
            Intent intentFeedback = new Intent(MineActivity.this, UserFeedbackActivity.class);
            startActivity(intentFeedback);
            DataAnalysisHelper.getInstance().getMineDataHelper().eventEnterFeedback();
        } else if (viewId == R.id.tv_mine_share) {
            DataAnalysisHelper.getInstance().getMineDataHelper().eventEnterShare();
            StatisticalUtil.getInstance().add(new StatisticaInfo(942));
            share();
        } else if (viewId == R.id.rl_iv_setting || viewId == R.id.rl_tv_mine_setting) {
            StatisticalUtil.getInstance().add(new StatisticaInfo(943));
            SettingAnalysisHelper.eventEnterSetting();
            startActivity(new Intent(this, SettingActivity2.class));
        } else if (viewId == R.id.tv_mine_official_account) {
            startActivity(new Intent(this, OfficialAccountActivity.class));
            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventOfficalAccountEntry();
        }
    }

    private void gotoWebIm() {
        // Without a network connection only a toast is shown, and nothing is counted.
        if (NetworkUtils.isNetConnected(this)) {
            StatisticalUtil.getInstance().add(new StatisticaInfo(946));
            WebIMRequest.getInstance().goToOnlineService();
            DataAnalysisHelper.getInstance().getMineDataHelper().eventEnterOnlineService();
        } else {
            ToastHelper.showShortToast(this, R.string.network_error);
        }
    }

    //region 用户登录状态相关信息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLogin event) {
        checkUserLogin();
    }

    /**
     * 客服消息更新后更新未读条数 0表示不显示数字
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsgReadEvent event) {
        // The sticky event is removed before anything else, so it is handled once per post.
        // onResume posts a fresh one on every resume while logged in, and without the removal a
        // later registration would replay the old one.
        EventBus.getDefault().removeStickyEvent(event);
        if (!LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_WEBIM)) {
            return;
        }
        if (event.isGoReadOrClean) {
            if (App.isLogin()) {
                // The unread count is fetched only when logged in. While logged out, a true event
                // changes nothing.
                WebIMRequest.getInstance().getUnreadNum(String.valueOf(UsManagerHelper.getUcNotChecked().getCurrentUser().getUserId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<WebIMUnReadResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                String err = e.getMessage();
                                // Token handling runs on every error before the message check. A
                                // "USER_NO_LOGIN" message also shows a toast.
                                InvalidTokenHelper.isThrowTokenInvalid(e);
                                if ("USER_NO_LOGIN".equals(err)) {
                                    ToastHelper.showShortToast(MineActivity.this, R.string.notlogin);
                                }

                                Log.e("客服未读消息数", err);
                            }

                            @Override
                            public void onNext(WebIMUnReadResponse webIMUnReadResponse) {
                                Log.e("客服未读消息数", "unread:" + webIMUnReadResponse.unread);
                                setMessageText(webIMUnReadResponse.unread);
                                // The count is also kept in a static field, so it is still there
                                // after this view is gone.
                                FeedbackMsgHintShowEvent.sUnRead = webIMUnReadResponse.unread;
                            }
                        });
            }
        } else {
            // A false event clears the badge and the stored count.
            setMessageText(0);
            FeedbackMsgHintShowEvent.sUnRead = 0;
        }
    }

    public void setMessageText(int number) {
        String n = "" + number;
        // For example, 5 shows "5" and 150 shows "99+". Zero or a negative count hides the badge,
        // whatever text was set.
        if (number > 99) {
            n = "99+";
        }
        tvServiceMessageCount.setText(n);
        tvServiceMessageCount.setVisibility(number <= 0 ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCultivateEvent event) {
        // Only a level refresh for the current user counts. The ids are compared as strings
        // because the event carries a string and UCManager returns a long. A user id of 0 or less
        // is ignored.
        if(App.isLogin() && !TextUtils.isEmpty(event.userId)){
            long userId = UCManager.getInstance().getCurrentUserId();
            if(userId > 0 && event.operateType == UserCultivateEvent.OperateType.REFRESH_LEVEL.getValue()){
                String uid = String.valueOf(userId);
                if(uid.equals(event.userId)){
                    refreshLevelView();
                }
            }
        }

    }

    public void hasLogin(final String avatarUrl, final String userName) {
        if (!App.isLogin()) {
            showLoggedInView(false);
        } else {
            showLoggedInView(true);
            // The chain starts from a dummy item so that getThirdPartyType runs on the io
            // scheduler. The result is handled on the main thread.
            Observable.just(null)
                    .flatMap(new Func1<Object, Observable<UserAccountView.AccountType>>() {
                        @Override
                        public Observable<UserAccountView.AccountType> call(Object o) {
                            return UserThirdParties.getThirdPartyType();
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserAccountView.AccountType>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("MainMenu", e.getMessage());
                        }

                        @Override
                        public void onNext(UserAccountView.AccountType accountType) {
                            // Login is checked again because the user may have logged out while
                            // the type was being fetched. The account type itself is not used
                            // here; onNext only triggers the view update.
                            if (App.isLogin()) {
                                afterGetUserInfo(avatarUrl, userName);
                            }
                        }
                    });
        }
    }

    private void afterGetUserInfo(final String avatarUrl, String userName) {

        GlobalParams.userAvatar = avatarUrl;

        tvAccountIcon.setBackgroundResource(UserThirdParties.thirdIconResId);
        tvAccountIcon.setText(UserThirdParties.thirdIconTxt);
        // The account line falls back to the app account when no third-party platform text is set.
        tvAccountId.setText(UserThirdParties.thirdPlat.isEmpty() ? App.getAccount() : UserThirdParties.thirdPlat);
        if (!TextUtils.isEmpty(userName)) {
            tvUserName.setText(userName);
        } else {
            tvUserName.setText(R.string.mine_input_nickname_tips);
        }

        UserAvatarHelper.getInstance().displayCircle(ivPhotoView, avatarUrl, R.drawable.img_icon_sculpture);
    }

    public void checkUserLogin() {

        if (App.isLogin()) {
            App.getHeadIcon().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String iconUrl) {
                            // Login is checked again when the head icon arrives, since the state
                            // can change while the request runs.
                            if (App.isLogin()) {
                                hasLogin(iconUrl, App.getNickName());
                            } else {
                                notLogin();
                            }
                        }
                    });
        } else {
            // When not logged in and launched from a shortcut, the login start page is triggered
            // instead of showing the logged-out view.
            if (GlobalParams.fromShortCutLaunch) {
                MapScriptable map = new MapScriptable();
                map.put("type", 0);
                map.put("guest_login_force", false);
                AppFactory.instance().triggerEvent(this, "uc_start_page_login", map);
            } else {
                notLogin();
            }
        }
    }

    public void notLogin() {
        showLoggedInView(false);
        setMessageText(0);
    }



    private void share() {
        String title = App.context().getString(R.string.ppt101_app_name);
        String desc = App.context().getString(R.string.about_share_desc);
        String iconUrl = AppConfigManager.getInstance().getShareAppIcon();
        String webSite = AppConfigManager.getInstance().getShareWebSite();

        SocialShareHelper.share(this, title, desc, iconUrl, webSite);
    }

    private void goToLogin() {
        if (App.isLogin()) {
            Intent intent = new Intent(MineActivity.this, UserHomeActivity.class);
            // CLEAR_TOP reuses an existing UserHomeActivity in the task and closes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CODE_USER_HOME);
        } else {
            startActivityForResult(new Intent(MineActivity.this, UserLoginActivity.class), REQUEST_CODE_USER_LOGIN);
        }
    }

    private void showLoggedInView(boolean isShow) {
        if (isShow) {
            tvClickLoginText.setVisibility(View.GONE);
            tvLoginTips.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            tvAccountIcon.setVisibility(View.VISIBLE);
            tvAccountId.setVisibility(View.VISIBLE);
            refreshLevelView();
        } else {
            tvClickLoginText.setVisibility(View.VISIBLE);
            tvLoginTips.setVisibility(View.VISIBLE);
            // The user name is set to INVISIBLE rather than GONE, so it keeps its space in the
            // layout while the other logged-in views collapse.
            tvUserName.setVisibility(View.INVISIBLE);
            tvAccountIcon.setVisibility(View.GONE);
            tvAccountId.setVisibility(View.GONE);
            llBadge.setVisibility(View.GONE);
            // The avatar and its frame background are reset together to the default images.
            if (ivPhotoView != null) {
                ivPhotoView.setImageResource(R.drawable.img_icon_sculpture);
                rlPhotoBg.setBackgroundResource(R.drawable.img_icon_bg);
            }
        }
    }

    private void refreshLevelView() {
        if(App.isLogin()){
            UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showLevelAndBadge(this,llBadge);
            UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showHeadFrame(this,rlPhotoBg);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

}
