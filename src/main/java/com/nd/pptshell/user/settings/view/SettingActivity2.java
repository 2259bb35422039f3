/*
 * Shows the settings list that a presenter builds. Taps on a row open other screens or start an
 * update check, and switch toggles go to presenter setters or to a power-saving event. Update
 * checks run in DownLoadService, started with an action string. Their results come back as sticky
 * EventBus events, which the handlers here consume and then remove. Logout first passes a net-disk
 * transfer check, then clears the local login state and calls the presenter; onLogoutSuccess and
 * onLogoutFailed handle the result. Rows are matched by comparing their name with localized string
 * resources, so the list order is free but each name must match its resource exactly.
 */
package com.nd.pptshell.user.settings.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.AgreementListActivity;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.UserLogoffEvent;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.event.HideDialogEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.SavePowerStatusEvent;
import com.nd.pptshell.event.UpdateCheckResultEvent;
import com.nd.pptshell.event.UpdateDownloadProgressEvent;
import com.nd.pptshell.event.UpdateFocusInstallEvent;
import com.nd.pptshell.event.UpdateInstallApkEvent;
import com.nd.pptshell.event.UpdateNotifyResultEvent;
import com.nd.pptshell.event.UserHasLoginEvent;
import com.nd.pptshell.event.UserSavePowerEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.slidemenu.about.AboutActivity;
import com.nd.pptshell.slidemenu.hd.HdSettingActivity;
import com.nd.pptshell.slidemenu.languagesetting.LanguageSettingActivity;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.slidemenu.privacy.PrivacySettingActivity;
import com.nd.pptshell.slidemenu.update.DownLoadService;
import com.nd.pptshell.slidemenu.update.DownloadProgressDialog;
import com.nd.pptshell.slidemenu.update.ShowUpdateInfoDialog;
import com.nd.pptshell.slidemenu.version.VersionSwitchActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.settings.model.SettingItem;
import com.nd.pptshell.user.settings.presenter.ISettingsContract;
import com.nd.pptshell.user.settings.presenter.SettingAdapter;
import com.nd.pptshell.user.settings.presenter.SettingPresenter;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.util.NetDiskTaskHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity2 extends BaseActivity implements ISettingsContract.IView,View.OnClickListener,
        SettingAdapter.ICheckChangeListener{
    private static String TAG = SettingActivity2.class.getSimpleName().toString();
    private ListView listView;
    private View footerView;
    private ISettingsContract.IPresenter mPresenter;
    private SettingAdapter mAdapter;
    private TitleBar titleBar;
    private Button btnLogout;
    /**
     * The offset for the single header view added to the list. ListView positions count the
     * header, so item clicks subtract this value to index presenter data. For example, tapping the
     * first data row gives position 1, and 1 - 1 = 0.
     */
    private static final int HEADER = 1;
    /**
     * Destroyed and set to null when an update notify result arrives; the null check there guards
     * against a dialog that was never created.
     */
    private DownloadProgressDialog downloadDialog;

    private TextView tvAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume, so choices made in the sub-screens opened from this
        // list show up on return.
        if(mAdapter != null) {
            mAdapter.setData(mPresenter.initData());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires up the title bar, presenter, adapter, logout button, header and row clicks. The
     * presenter must exist before the adapter is filled, because the adapter's data comes from
     * mPresenter.initData().
     */
    private void initView() {

        //设置页面title
        titleBar = (TitleBar) findViewById(R.id.tb_setting_titlebar);
        titleBar.setTitle(getString(R.string.global_setting));
        titleBar.showRightButton(false);
        // The title TextView is looked up inside the bar so its size and color can be changed
        // after setTitle.
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
       titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);

        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                SettingActivity2.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        mPresenter = new SettingPresenter(this);
        mAdapter = new SettingAdapter(this);

        mAdapter.setCheckChangeListener(this);
        mAdapter.setData(mPresenter.initData());

        btnLogout = (Button) findViewById(R.id.btn_settings_logout);
        btnLogout.setOnClickListener(this);
        // Hides the button early for shortcut or other-app launches; the login check below then
        // sets its final state.
        if (GlobalParams.fromShortCutLaunch || GlobalParams.fromOtherAppLaunch) {
            btnLogout.setVisibility(View.GONE);
        }
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.setting_listview_header,null);
        listView = (ListView) findViewById(R.id.lv_setting);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        // The login state sets the final visibility of the logout button, unless opened from a shortcut or another app.
        if (App.isLogin() && !(GlobalParams.fromShortCutLaunch || GlobalParams.fromOtherAppLaunch)) {
            btnLogout.setVisibility(View.VISIBLE);
        }else{
            btnLogout.setVisibility(View.GONE);
        }

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to a data index. Tapping the header gives -1, and any
                // null result from the presenter ends handling.
                SettingItem item = mPresenter.getData(position-HEADER);
                if(item == null){
                    return;
                }
                // Branches compare the displayed name with localized strings, so renaming a
                // resource changes which branch a row reaches.
                if (item.name.equals(getString(R.string.setting_about_app))) { // 关于产品
                    startActivity(new Intent(mContext, AboutActivity.class));
                    SettingAnalysisHelper.eventAbout();
                } else if(item.name.equals(getString(R.string.setting_multiple_hd))){ // 高清设置
                    startActivity(new Intent(mContext, HdSettingActivity.class));
                }  else if(item.name.equals(getString(R.string.setting_multiple_language))){ // 语言设置
                    startActivity(new Intent(mContext, LanguageSettingActivity.class));
                    SettingAnalysisHelper.eventEnterLanguageSetting();
                } else if (item.name.equals(getString(R.string.setting_app_update))) { // 版本升级
                    checkUpdate();
                } else if(item.name.equals(getString(R.string.dlg_switch_env_btn))){ // 切换环境
                    startActivity(new Intent(mContext, VersionSwitchActivity.class));
                } else if (item.name.equals(getString(R.string.agreement_and_privacy))) { // 协议
                    startActivity(new Intent(mContext, AgreementListActivity.class));
                } else if (item.name.equals(getString(R.string.terms_and_privacy,"&"))) { //隐私设置
                    Intent intent = new Intent(mContext, PrivacySettingActivity.class);
                    intent.putExtra("data_analysis_source", getString(R.string.collection_source_settings));
                    // Request code 229 is handled in onActivityResult, which stores the privacy
                    // agreement result.
                    startActivityForResult(intent, 229);
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventSettingsClickLegalPrivacy();
                }else {
                    Log.i("SettingActivity2","error");
                }
            }
        });
    }

    /**
     *  检查版本升级
     */
    private void checkUpdate() {
        // Network comes first. An update that is already downloading only shows a toast. A forced
        // download that is in progress only sets the notify flag, so no second check starts.
        // Otherwise the row spinner is shown and the service is asked to check.
        if(NetworkUtils.isNetConnected(mContext)){
            hideLoading();
            if(ConstantUtils.UPDATE_IS_DOWNLOADING){
                ToastHelper.showShortToast(mContext,getString(R.string.updating));
            }else if(ConstantUtils.UPDATE_FOCUS_IS_DOWNLOADING){
                ConstantUtils.UPDATE_FOCUS_IS_NOTIFY = true;
            }else{
                showCheckAnim(true);
                startUpdateCheck();
            }
        } else{
            ToastHelper.showLongToast(this, getString(R.string.toast_notwork_disable));
        }
    }

    /**
     * Swaps the update row's status text for a spinner, or back again. Only the attached child
     * views are searched, so if the update row is scrolled off screen nothing changes.
     */
    private void showCheckAnim(boolean isShow) {
        if(listView == null || listView.getChildCount() <= 0){
            return;
        }
        int count = listView.getChildCount();
        String settingTitle = getString(R.string.setting_app_update);
        View view = null;

        for(int i = 0;i<count;i++){
            View v = listView.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.tv_settings_item_title);
            // The update row is found by its title text rather than by position, because visible
            // children shift as the list scrolls.
            if(tv != null && settingTitle.equals(tv.getText())){
                view = v;
                break;
            }
        }
        if(view == null){
            return;
        }
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_update_check_loading);
        TextView tvUpdate = (TextView) view.findViewById(R.id.tv_settings_item_status);
        // Rows built from another layout may lack these views; in that case the method returns
        // quietly.
        if(pb == null || tvUpdate == null){
            return;
        }
        if(isShow){
            pb.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
        } else{
            pb.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.VISIBLE);
        }
    }

    private void startUpdateCheck() {
        // Marks this check as started from settings before the service is launched with the check
        // action.
        ConstantUtils.CHECK_UPDATE_FROM_SETTING = true;
        final Intent intent = new Intent(mContext, DownLoadService.class);
        intent.setAction("com.nd.pptshell.service.DownLoadService.ACTION_START_CHECK");
        mContext.startService(intent);
    }

    @Override
    public void setPresenter(ISettingsContract.IPresenter presenter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_logout:
                // The helper receives two callbacks: the first opens the confirmation dialog, and
                // the second logs out without asking. The helper decides which one runs.
                NetDiskTaskHelper.checkTransmittingWhenLogout((Activity) mContext, new Callback0() {
                    @Override
                    public void call() {
                        showLogoutDialog();
                    }
                }, new Callback0() {
                    @Override
                    public void call() {
                        logout();
                    }
                });
                break;
        }
    }

        /**
         * Builds a two-button confirmation dialog with exit as the default button. The logout
         * analytics event is recorded when the dialog is shown, and a cancel records its own
         * event.
         */
        public void showLogoutDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setContent(getString(R.string.dlg_logout_ensure));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                DataAnalysisHelper.getInstance().eventLogoutCancel();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.ocr_dlg_exit);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                logout();
            }
        });
        builder.show();
        DataAnalysisHelper.getInstance().eventLogout();

    }

    private void logout() {
        // The loading dialog stays up until onLogoutSuccess, onLogoutFailed or a HideDialogEvent
        // hides it.
        showLoading(getResources().getString(R.string.dlg_logouting));
        // The nickname and login flag are cleared locally before the presenter is asked to log
        // out.
        App.setNickName("");
        App.setLogin(false);
        mPresenter.logOut();
        DataAnalysisHelper.getInstance().eventLogoutConfirm();
    }

    @Override
    public void onLogoutSuccess() {
        hideLoading();
        // Posted sticky so that subscribers registering later still receive the logged-out state.
        EventBus.getDefault().postSticky(new UserHasLoginEvent(false));
        SettingActivity2.this.finish();
    }

    @Override
    public void onLogoutFailed() {
        hideLoading();
        DialogBuilder builder = new DialogBuilder(this);
        // On failure only a message with a confirm button appears; the screen stays open.
        builder.setContent(getString(R.string.dlg_logout_failure)).addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideDialogEvent event){
        // Also reached from the update result handler, which posts this event to close any loading
        // dialog.
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SavePowerStatusEvent event){
        // Redraws the rows so the power-saving switch reflects the new status.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStateChangeEvent event){
        // Besides the case with no update found, a default service run also requires a network
        // that is now available and the Wi-Fi flag to be set.
        if(event.netAvailable && !ConstantUtils.HAS_UPDATE && ConstantUtils.IS_WIFI_AVAILABLE){ // 在未找到更新版本的情况下，启动服务检查更新
            startUpdateService();
        }
    }

    private void startUpdateService() {
        final Intent intent = new Intent(mContext, DownLoadService.class);
        // Uses the default action, unlike the explicit check action that taps on the update row
        // send.
        intent.setAction("com.nd.pptshell.service.DownLoadService.ACTION_START_DEFAULT");
        mContext.startService(intent);
    }

    /**
     * 升级下载服务下载状态
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateDownloadProgressEvent event) {
        // Progress events are sticky and not removed, so the latest progress is delivered again to
        // a new subscriber.
        mPresenter.setProgress(event.progress);
    }


    /**
     * 检查结果
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCheckResultEvent event) {
        // Removing the sticky event stops the same result from being replayed to a later
        // subscription. A null bean means no newer version was found and clears HAS_UPDATE;
        // otherwise the update notice dialog opens.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new HideDialogEvent());
        showCheckAnim(false);
        if (event.bean == null) {
            ToastHelper.showLongToast(mContext, getString(R.string.toast_update_tip));
            ConstantUtils.HAS_UPDATE = false;
        } else {
            ConstantUtils.HAS_UPDATE = true;
            ShowUpdateInfoDialog dlg = new ShowUpdateInfoDialog();
            dlg.showNoticeDialog(this, event.bean);
        }
    }

    /**
     * 升级下载服务加载完毕
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateNotifyResultEvent event) {
        // Consumed once. Any download dialog is torn down before the service's message is shown as
        // a toast.
        EventBus.getDefault().removeStickyEvent(event);
        if(downloadDialog != null){
            downloadDialog.destroy();
            downloadDialog = null;
        }
        ToastHelper.showLongToast(mContext, event.describe);
    }

    /**
     * 升级下载服务安装
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateInstallApkEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Hands the downloaded file path from the event to the installer helper, after removing
        // the event so it runs only once.
        CommonUtils.installApk(mContext, event.path);
    }

    /**
     * 升级接收焦点更新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateFocusInstallEvent event) {
        // A forced update gets its own dialog, separate from the optional update notice.
        EventBus.getDefault().removeStickyEvent(event);
        ShowUpdateInfoDialog dlg = new ShowUpdateInfoDialog();
        dlg.showForceUpdateDialog(mContext, event.bean);
    }

    @Override
    public void iCheckChange(CompoundButton buttonView, boolean isChecked, int position) {
        // This position comes from the adapter, so it is used as given, without the HEADER offset
        // that row clicks apply.
        SettingItem item = mPresenter.getData(position);
        if(item == null){
            return;
        }
        if(item.name.equals(mContext.getString(R.string.setting_display_option))){
            mPresenter.setDisplayOptions(isChecked);
        } else if(item.name.equals(mContext.getString(R.string.tool_tv_quick_transfer_pic))){
            mPresenter.setQuickTransferPicOptions(isChecked);
        } else if(item.name.equals(mContext.getString(R.string.tool_quick_transfer_video))){
            mPresenter.setQuickTransferVideoOptions(isChecked);
        } else if(item.name.equals(mContext.getString(R.string.courseware_lib))){
            mPresenter.setCourseDownloadOptions(isChecked);
        } else if(item.name.equals(mContext.getString(R.string.tool_tv_quick_transfer_ppt))){
            mPresenter.setQuickTransferPptOptions(isChecked);
        } else if (item.name.equals(mContext.getString(R.string.shortcut_laser))) {
            mPresenter.setShortcutLaserOptions(isChecked);
        } else if(item.name.equals(mContext.getString(R.string.sidebar_power_saving_mode))){
            // 如果是6.0以上就要判断设置写入权限的问题
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // On API 23 and above, writing system settings needs a separate grant; without it
                // the dialog is shown and no power-saving event is posted.
                if (!Settings.System.canWrite(this)) { // 需要前往设置界面修改
                    showGoToSettingDialog();
                }else{
                    // 已有修改权限
                    if(isChecked){
                        // The posted value simply mirrors the new switch state.
                        EventBus.getDefault().post(new UserSavePowerEvent(true));
                    }else {
                        EventBus.getDefault().post(new UserSavePowerEvent(false));
                    }
                }
            } else{
                if(isChecked){
                    EventBus.getDefault().post(new UserSavePowerEvent(true));
                }else {
                    EventBus.getDefault().post(new UserSavePowerEvent(false));
                }
            }
        }

        // 1 = 开启, 2 = 关闭
        int open = 1;
        // The function-switch event is sent for every toggled row, including names that matched no
        // branch above. For example, unchecking a row sends 2.
        if (!isChecked) {
            open = 2;
        }
        DataAnalysisHelper.getInstance().eventFunctionSwitch(item.name, open);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // The shared result handler runs first for every request code.
       CommonUtils.onActivityResult(this,requestCode,resultCode,data);
        // For request 99 on API 23 and above, the rows are rebuilt so the switches show the
        // current state.
        if (requestCode == 99) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果是6.0以上
                mAdapter.setData(mPresenter.initData());
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 229) {
            // Only an OK result that carries data updates the agreement. A missing extra counts as
            // not agreed.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    PrivacyManager.setAgreePrivacy(data.getBooleanExtra("is_detail_agree", false));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoffEvent event){
        finish();
    }
}
