package com.nd.pptshell.newui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.TransparentMainActivity;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.bean.FileInfo;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.GlideCircleTransform;
import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.pptshell.event.FeedbackMsgHintShowEvent;
import com.nd.pptshell.event.FeedbackMsgReadEvent;
import com.nd.pptshell.event.HideDialogEvent;
import com.nd.pptshell.event.StartOCREvent;
import com.nd.pptshell.event.UpdateCheckResultEvent;
import com.nd.pptshell.event.UserCultivateEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.mvpcontract.IMainMenuFragmentContract;
import com.nd.pptshell.share.SocialShareHelper;
import com.nd.pptshell.slidemenu.feedback.UserFeedbackActivity;
import com.nd.pptshell.slidemenu.feedback.WebIMRequest;
import com.nd.pptshell.slidemenu.feedback.WebIMUnReadResponse;
import com.nd.pptshell.slidemenu.update.DownLoadService;
import com.nd.pptshell.slidemenu.update.ShowUpdateInfoDialog;
import com.nd.pptshell.slidingmenu.MainSlidingMenu;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.transferppt.view.TransferPPTActivity;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.UserAccountView;
import com.nd.pptshell.user.center.UserHomeActivity;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.user.thirdlogin.UserThirdParties;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ShortcutHelp;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ThrottleUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.CurrentUser;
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
 * Left sliding menu attached to the host activity. It shows the login or user header, the settings
 * list and a disconnect row, and it updates them from EventBus events.
 */
public class MainMenu extends MainSlidingMenu implements View.OnClickListener, IMainMenuFragmentContract.mView {
    private Activity activity;

    public static final String TAG = "MainMenu";

    public static final String IS_CLOSE_MENU = "is_menu_open";
    public static final String IS_FORCE_OPEN_MENU = "is_force_open_menu";

    ListView slidingmenuSettingListView;
    ImageView photoView;
    TextView userNameTextView;
    View click2LoginView;

    View userInfoContainer;
    View disconnectView;
    SlidingmenuSettingAdapter mAdapter;
    LinearLayout llBadge;
    RelativeLayout rlPhotoBg;

    public MainMenu(Activity context) {
        super(context);
        activity = context;
        init();
        // Registration comes after init() because sticky subscribers get any pending sticky event
        // during register(). Those handlers use mAdapter and the views, so these must already
        // exist.
        EventBus.getDefault().register(this);
        // The periodic update check starts only on a normal launch. It is skipped when the app was
        // opened by another app or from a desktop shortcut.
        if (!GlobalParams.fromOtherAppLaunch && !GlobalParams.fromShortCutLaunch) {
            startUpdateService();
        }
    }

    /**
     * The suppression covers Display.getWidth(), which is deprecated.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        setMode(0);

        // 设置手势作用模式
        setTouchModeAbove(2);

        // 设置SlidingMenu的偏移和覆盖方式
        attachToActivity(activity, 0);

        setBehindScrollScale(0f);

        // 设置左侧布局
        setMenu(R.layout.layout_slidingmenu);

        // 设置SlidingMenu提供渐变参数
        setFadeEnabled(false);
        // 完全展开式
        setTouchModeBehind(1);

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 缩小比例(界面可能会错位，可用padding调整)
        setAboveContentScale(0.88f);

        // 设置SlidingMenu的宽度偏移量
        float rate = 0.2f;
        // The offset is a fraction of the screen width in pixels, converted to dip before use. For
        // example, 1080 px × 0.2 = 216 px, which is then passed through px2dip.
        float behindOnset = screenWidth * rate;
        setAboveOffsetWithBehindShow(DensityUtil.px2dip(activity, behindOnset));

        slidingmenuSettingListView = (ListView) findViewById(R.id.slidingmenu_setting_list);

        mAdapter = new SlidingmenuSettingAdapter(activity);
        slidingmenuSettingListView.setAdapter(mAdapter);

        slidingmenuSettingListView.setOnItemClickListener(itemClickListener);
        // Taps reach onClickEvent only through the subscriber that throttleClick attaches.
        // onItemClick drops any tap that arrives while that subscriber is null.
        ThrottleUtil.throttleClick(itemClickListener, 1000);

        photoView = getViewById(R.id.slidingmenu_photo);
        photoView.setOnClickListener(this);
        click2LoginView = findViewById(R.id.click_to_login);
        click2LoginView.setOnClickListener(this);
        userInfoContainer = findViewById(R.id.user_info_container);
        userInfoContainer.setOnClickListener(this);
        disconnectView = findViewById(R.id.rl_main_menu_disconnect);
        disconnectView.setOnClickListener(this);

        llBadge = getViewById(R.id.ll_slidingmenu_user_badge);
        rlPhotoBg = getViewById(R.id.slidingmenu_photo_bg);

        // This runs last because the login header it fills uses the views looked up above.
        checkUserLogin();
    }

    public void updateMenuList(){
        mAdapter.updateList();
    }

    private <T> T getViewById(int id){
        return (T) findViewById(id);
    }

    @Override
    public void onClick(final View v) {
        final int i = v.getId();
        if (i == R.id.rl_main_menu_disconnect) {

        } else {
            // When the app was opened by another app, taps on the login or user header do nothing.
            if (GlobalParams.fromOtherAppLaunch) {
                return;
            }
            if (i == R.id.click_to_login) {
                goToLogin();
            } else if (i == R.id.slidingmenu_photo) {
                goToLogin();
            } else if (i == R.id.user_info_container) {
                goToLogin();
            }
        }
    }

    /**
     * CLEAR_TOP brings an existing UserHomeActivity in the task to the front and does not stack a
     * second one.
     */
    private void goToLogin() {
        if(App.isLogin()){
            Intent intent = new Intent(activity, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }else{
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
        }
    }


    /**
     * Calls made before the views are found are ignored. The logged-out branch also resets the
     * avatar and the frame background to defaults.
     */
    private void showLoginedView(boolean isShow) {
        if (click2LoginView == null || userInfoContainer == null) {
            return;
        }
        if (isShow) {
            click2LoginView.setVisibility(View.GONE);
            userInfoContainer.setVisibility(View.VISIBLE);
            refreshLevelView();
        } else {
            click2LoginView.setVisibility(View.VISIBLE);
            userInfoContainer.setVisibility(View.GONE);
            if (photoView != null) {
                photoView.setImageResource(R.drawable.img_icon_sculpture);
                rlPhotoBg.setBackgroundResource(R.drawable.img_icon_bg);
            }
        }
    }

    private void onNickNameEmpty(boolean isNickNameEmpty) {
        if(isNickNameEmpty) {
            findViewById(R.id.user_name_layout).setVisibility(View.GONE);
            findViewById(R.id.ic_slidingmenu_more2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_name_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_slidingmenu_more2).setVisibility(View.GONE);
        }
    }


    public void updateUI() {
        if (GlobalParams.isConnected()) {
            disconnectView.setVisibility(View.VISIBLE);
        } else {
            disconnectView.setVisibility(View.GONE);
        }
        //有接收文件提示数字时延迟刷新列表
        int fileReceiveNumber = FileTransferUtil.getMenuTipsNumber(activity);
        // The list is redrawn after 300 ms, and only when there are pending received-file tips.
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread.
        if (mAdapter != null && fileReceiveNumber > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
        refreshLevelView();
    }

    private void startUpdateService() {
        //开启定时检查更新
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.setAction("com.nd.pptshell.service.DownLoadService.ACTION_START_DEFAULT");
        activity.startService(intent);
    }

    private void stopUpdateService() {
        //停止定时检查更新
        Intent intent = new Intent(activity, DownLoadService.class);
        activity.stopService(intent);
    }

    /**
     * 更新开关
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCheckResultEvent event) {
        // Removing the sticky event means one check result is handled once, and not again on a
        // later registration. HideDialogEvent is posted before any new dialog is shown.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new HideDialogEvent());

        // A null bean means no newer version. The timer service is stopped, and the update flag is
        // cleared only if it was set, so the list redraws just when the flag changes.
        if (event.bean == null) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_update_tip));
            //关闭计时器
            stopUpdateService();
            if (ConstantUtils.HAS_UPDATE) {
                ConstantUtils.HAS_UPDATE = false;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // HAS_UPDATE acts as a once-only latch. After the dialog has been shown, later results
            // with a bean show nothing until the flag is cleared.
            if (!ConstantUtils.HAS_UPDATE) {
                //弹出窗口，引导用户升级
                ShowUpdateInfoDialog checkVersion = new ShowUpdateInfoDialog();
                checkVersion.showNoticeDialog(activity, event.bean);
                ConstantUtils.HAS_UPDATE = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLogin event) {
        checkUserLogin();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsgReadEvent event) {
        // The sticky event is consumed here. Without the WEBIM switch it is dropped without
        // touching the badge.
        EventBus.getDefault().removeStickyEvent(event);
        if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_WEBIM)) {
            // A true value fetches the unread count from the server. A false value zeroes the
            // count locally with no request. Either way the list item and the static sUnRead are
            // kept equal.
            if (event.isGoReadOrClean) {
                final Observable<WebIMUnReadResponse> reuestObservable = WebIMRequest.getInstance().getUnreadNum(String.valueOf(UsManagerHelper.getUcNotChecked().getCurrentUser().getUserId()));
                reuestObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<WebIMUnReadResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                InvalidTokenHelper.isThrowTokenInvalid(e);
                                String err = e.getMessage();
                                // Only this error message gets a toast. Other errors are just
                                // logged.
                                if ("USER_NO_LOGIN".equals(err)) {
                                    //客服token失效
                                    ToastHelper.showShortToast(activity, R.string.notlogin);
                                }
                                Log.e("######", "获取客服消息错误" + err);
                            }

                            @Override
                            public void onNext(WebIMUnReadResponse webIMUnReadResponse) {
                                Log.e("######", "获取客服消息数:" + webIMUnReadResponse.unread);
                                mAdapter.getFeedBackItem().msg = webIMUnReadResponse.unread;
                                mAdapter.notifyDataSetChanged();
                                FeedbackMsgHintShowEvent.sUnRead = webIMUnReadResponse.unread;
                            }
                        });
            } else {
                mAdapter.getFeedBackItem().msg = 0;
                mAdapter.notifyDataSetChanged();
                FeedbackMsgHintShowEvent.sUnRead = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartOCREvent event) {
        startOCR();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCultivateEvent event) {
        CurrentUser curUser = UCManager.getInstance().getCurrentUser();
        if(curUser != null){
            String userid = String.valueOf(curUser.getUserId());
            // The level is refreshed only for a REFRESH_LEVEL event that names the current user.
            // If there is no current user or the user id is empty, nothing is refreshed.
            if(event.operateType == UserCultivateEvent.OperateType.REFRESH_LEVEL.getValue() && !TextUtils.isEmpty(event.userId) && userid.equals(event.userId)){
                refreshLevelView();
            }
        }
    }



    @Override
    public void setPresenter(IMainMenuFragmentContract.mPresenter presenter) {

    }

    @Override
    public FragmentActivity getCurrentActivity() {
        return null;
    }

    /**
     * Login is checked both before and after the background lookup, because the user may log out
     * while it runs. In that case the header is not filled in.
     */
    @Override
    public void hasLogin(final String avatarUrl, final String userName) {
        if(!App.isLogin()){
            showLoginedView(false);
            return;
        }
        showLoginedView(true);

        // just(null) plus flatMap delays the getThirdPartyType() call until subscription, so it
        // runs on the io scheduler and not on the caller's thread.
        Observable.just(null)
                .flatMap(new Func1<Object, Observable<UserAccountView.AccountType>>() {
                    @Override
                    public Observable<UserAccountView.AccountType> call(Object o) {
                        return UserThirdParties.getThirdPartyType();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountView.AccountType>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(UserAccountView.AccountType accountType) {
                        // The emitted account type is not used. afterGetUserInfo reads the
                        // UserThirdParties fields instead, and runs only after the lookup emits.
                        if (App.isLogin()) {
                            afterGetUserInfo(avatarUrl,userName);
                        }
                    }
                });
    }

    private void afterGetUserInfo(String avatarUrl,String userName){

        GlobalParams.userAvatar = avatarUrl;

        final TextView accountIcon = getViewById(R.id.img_account_icon);
        final TextView accountId = getViewById(R.id.txt_account_id);

        accountIcon.setBackgroundResource(UserThirdParties.thirdIconResId);
        accountIcon.setText(UserThirdParties.thirdIconTxt);
        // When there is no third-party platform name, the plain account is shown.
        accountId.setText(UserThirdParties.thirdPlat.isEmpty() ? App.getAccount() : UserThirdParties.thirdPlat);

        // A null or empty nickname hides the name row and shows the alternate "more" icon instead.
        if(userName != null) {
            TextView userNameTextView = getViewById(R.id.tv_main_menu_user_name);
            userNameTextView.setText(userName);
            onNickNameEmpty(userName.isEmpty());
        } else {
            onNickNameEmpty(true);
        }

        if(avatarUrl != null) {
            // Both caches are bypassed, so a new avatar uploaded under the same URL is fetched
            // again and not served stale. A null URL leaves the current image as it is.
            Glide.with(activity).load(avatarUrl)
                    .placeholder(R.drawable.img_icon_sculpture)
                    .error(R.drawable.img_icon_sculpture)
                    .transform(new GlideCircleTransform(activity))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                    .skipMemoryCache(true)
                    .into((ImageView)getViewById(R.id.slidingmenu_photo));
        }
    }


    /**
     * There are three paths. A logged-in user has the header loaded asynchronously. A logged-out
     * user on a shortcut launch is sent to the login page. Otherwise the logged-out header is
     * shown.
     */
    public void checkUserLogin() {
        if (App.isLogin()) {
            App.getHeadIcon().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are ignored, so a failed icon fetch leaves the header in its
                        // previous state.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String iconUrl) {
                            // Login is checked again because the icon arrives asynchronously.
                            if (App.isLogin()) {
                                hasLogin(iconUrl, App.getNickName());
                            } else {
                                notLogin();
                            }
                        }
                    });
        } else if(GlobalParams.fromShortCutLaunch) {
            //菜单在未登录状态下跳转到登录页(需要默认参数)
            MapScriptable map = new MapScriptable();
            map.put("type", 0);
            map.put("guest_login_force", false);
            AppFactory.instance().triggerEvent(activity, "uc_start_page_login", map);
        } else {
            notLogin();
        }
    }

    @Override
    public void notLogin() {
        showLoginedView(false);
    }

    @Override
    public void displayLocalPPT(List<FileInfo> fileInfoList) {

    }

    @Override
    public void showLoadProgress() {

    }

    @Override
    public void dismissLoadProgress() {

    }

    @Override
    public void showToast() {

    }

    private void startOCR() {

    }


    private void createShortcut() {
        String name = activity.getString(R.string.ppt101_app_name);
        // The existing-shortcut check uses the app name, which is the same label used to create
        // the shortcut.
        boolean has = ShortcutHelp.hasShortCut(activity, name);
        if (has) {
            ToastHelper.showShortToast(activity, R.string.send_desktop_shortcut_duplicate);
        } else {
            ShortcutHelp.createShortCut(activity, TransparentMainActivity.class, name);
            ToastHelper.showShortToast(activity, R.string.send_desktop_shortcut_success);
        }
    }

    private void share() {
        String title = App.context().getString(R.string.ppt101_app_name);
        String desc = App.context().getString(R.string.about_share_desc);
        String iconUrl = AppConfigManager.getInstance().getShareAppIcon();
        String webSite = AppConfigManager.getInstance().getShareWebSite();
        SocialShareHelper.share(activity, title, desc, iconUrl, webSite);
    }

    public void showFileTransferVersionTipsDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.file_transfer_pc_low_version_tips));
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_understand);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(final Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.file_transfer_inter_low_version);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(final Dialog dialog) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, TransferPPTActivity.class));
                DataAnalysisHelper.getInstance().eventGotoFileTransInAPP(activity);
            }
        });

        // Any exception from building or showing the dialog, such as a bad window token, is
        // printed and not thrown.
        try {
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This field is set by its initializer before the constructor body runs init(), so it is not
     * null when init() installs it as the list's click listener.
     */
    private SubscribeItemClickListener itemClickListener = new SubscribeItemClickListener();

    public class SubscribeItemClickListener extends ThrottleUtil.RegisterSubscriber<SlidingmenuSettingAdapter.SettingItem> implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SlidingmenuSettingAdapter.SettingItem settingItem = (SlidingmenuSettingAdapter.SettingItem) parent.getItemAtPosition(position);
            if (subscriber != null) {
                subscriber.onNext(settingItem);
            }
        }

        @Override
        public void onClickEvent(SlidingmenuSettingAdapter.SettingItem settingItem) {
            Log.e(TAG, "click");
            switch (settingItem.settingType) {
                case FILE_TRANSFER:
                    //文件传输已点击，故清除提示数字
                    FileTransferUtil.clearReceiveTipsNumber();
                    mAdapter.notifyDataSetChanged();
                    // A connected PC without file-transfer support gets the low-version dialog,
                    // which offers the in-app transfer page. A disconnected state or a supporting
                    // PC opens the record list directly.
                    if (GlobalParams.isConnected() && !FileTransferUtil.isSupportFileTransferForPc()) {
                        MainMenu.this.showFileTransferVersionTipsDialog();
                    } else {
                        PageCtrl.startFileRecordListActivity(activity, null);
                        DataAnalysisHelper.getInstance().eventGotoFileTransInAPP(activity);
                    }
                    break;
                case COURSEWARE:
                    activity.startActivity(new Intent(activity, CoursewareLibListActivity.class));
                    break;
                case OCR:
                    MainMenu.this.startOCR();
                    break;
                case ONLINE_SERVICE:
                    // The statistic is recorded before the login check, so taps by logged-out
                    // users are counted too. The return then ends onClickEvent.
                    StatisticalUtil.getInstance().add(new StatisticaInfo(946));
                    if (!App.isLogin()) {
                        ToastHelper.showShortToast(activity, R.string.notlogin);
                        return;
                    }
                    if (NetworkUtils.isNetConnected(activity)) {
                        WebIMRequest.getInstance().goToOnlineService();
                    } else {
                        ToastHelper.showShortToast(activity, R.string.network_error);
                    }
                    break;
                case FEEDBACK:
                    StatisticalUtil.getInstance().add(new StatisticaInfo(941));
                    Intent intentFeedback = new Intent(activity, UserFeedbackActivity.class);
                    activity.startActivity(intentFeedback);
                    break;
                case SHARE:
                    StatisticalUtil.getInstance().add(new StatisticaInfo(942));
                    MainMenu.this.share();
                    break;
                case SETTING:
                    StatisticalUtil.getInstance().add(new StatisticaInfo(943));
                    activity.startActivity(new Intent(activity, SettingActivity2.class));
                    break;
                case SHORTCUT:
                    MainMenu.this.createShortcut();
                    break;
            }
        }
    }

    /**
     * This does nothing when logged out. The badge and head frame are not cleared here.
     */
    private void refreshLevelView() {
        if (App.isLogin()) {
            UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showLevelAndBadge(getContext(), llBadge);
            UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showHeadFrame(getContext(), rlPhotoBg);
        }
    }

}
