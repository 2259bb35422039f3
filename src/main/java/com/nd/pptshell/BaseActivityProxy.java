/*
 * Acts as a delegate for an activity, which forwards its lifecycle callbacks, touch dispatch and
 * permission results here, and owns that activity's loading, connecting, connection-failure,
 * account-sync, write-settings and power-saving dialogs. Most dialogs are raised by EventBus
 * events about the link to the PC. These arrive on the main thread once onCreate has registered
 * the proxy; onDestroy unregisters it and drops any pending rename callback. mShowing (true from
 * onResume to onPause) and isActivityOnTop decide whether an event shows anything at all. Failure
 * and PC-disconnect events are kept so that MainActConnectFailedEvent can replay them, and several
 * handlers also call a public no-arg method of the same name on the activity by reflection.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.common.base.AbsBaseActivityProxy;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ConnectionInspectEvent;
import com.nd.pptshell.event.CreateLinkingEvent;
import com.nd.pptshell.event.MainActConnectFailedEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.NotifySavePowerDialogEvent;
import com.nd.pptshell.event.ReconnectEvent;
import com.nd.pptshell.event.RenameLinkAfterConnectEvent;
import com.nd.pptshell.event.RenameLinkEvent;
import com.nd.pptshell.event.ResponseErrorEvent;
import com.nd.pptshell.event.SavePowerStatusEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.event.SwitchEvnEvent;
import com.nd.pptshell.event.UserSavePowerEvent;
import com.nd.pptshell.filetransfer.impl.NetDiskTransferResumeHelper;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ConnectLinkHelper;
import com.nd.pptshell.helper.EventBusHelper;
import com.nd.pptshell.localeconfig.LocaleUtils;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.shortcutlaser.LongPressManager;
import com.nd.pptshell.ui.dialog.CustomDialog;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.SystemBarTintManager;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.pptshell.view.dialog.DlgConnection;
import com.nd.sdp.android.netdisk.event.NetDiskNetworkChangeEvent;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.view.dialog.base.DialogLifeCycleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BaseActivityProxy extends AbsBaseActivityProxy {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    private DlgConnection linkingDialog;
    private CustomDialog showUserChangeDlgTextView;
    private CustomDialog linkFailureDialog;
    private CustomDialog showNotifyInfoDlgTextView;
    private ProgressDialog progressDialog;
    /**
     * Both flag sets are filled only on the KitKat path of onCreate; the hide set is the
     * visibility captured at creation with the immersive full-screen flags ORed in, and
     * hideSystemUI applies it.
     */
    private int showSystemUiVisibility;
    private int hideSystemUiVisibility;
    private Dialog savePowerDialog;
    private boolean mShowing;
    /**
     * Written by showCheckPcDialog and by showForceDisDialog (type 0 forces PC_FORCE_OFF) and read
     * by onResume to rebuild the PC dialog with the same content.
     */
    private ConnectFailedType lastFailedType;
    private StartLinkEvent.LinkType lastLinkType;
    private Dialog pcLinkFailureDialog;
    /**
     * The replay handler for MainActConnectFailedEvent clears this after replaying it, so each
     * stored failure is shown at most once through that path.
     */
    private ConnectFailureEvent mLastConnectFailedEvent;// 最后一次连接失败事件（用于切后台回来后，显示失败的对话框）
    private ActiveDisconnectByPcEvent mLastDisconnectByPcEvent;// 最后一次PC主动断开事件（用于切后台回来后，显示pc主动断开的对话框）
    private DialogManager mDialogManager;
    private ConnectLinkHelper mConnectLinkHelper;
    /**
     * Created lazily inside a MAIN-thread subscriber, so it binds to the main looper and the
     * delayed rename runnable runs there.
     */
    private Handler mRenameDialogDelayHandler;
    private NetDiskTransferResumeHelper mNetDiskTransferResumeHelper;

    private void onSaveValue() {
    }


    /**
     * When App reports the process as dead, the activity is restarted and every later step is
     * skipped: no keep-screen-on flag, no EventBus registration and no DialogManager. When it is
     * alive, the window stays on, the language is applied, the immersive flag set is derived, and
     * the proxy subscribes to events.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, Activity activity) {
        super.onCreate(savedInstanceState,activity);
        if (App.isAppDie()) {
            SwitchLanguageUtil.restart(activity);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onSaveValue();
            SwitchLanguageUtil.changeLanguage(mActivity);
            if (SystemBarTintManager.isKitKat()) {
                View mDecorView = mActivity.getWindow().getDecorView();
                showSystemUiVisibility = mDecorView.getSystemUiVisibility();
                hideSystemUiVisibility = showSystemUiVisibility;
                // Example: with a starting visibility of 0, the result is just the six flags below
                // ORed together; any flags already set on the decor view are kept.
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                hideSystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // EventBus throws if the same subscriber registers twice, hence the guard; registering
            // also delivers any sticky events already posted to the sticky subscribers below
            // straight away.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mDialogManager = new DialogManager();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before the activity goes away so none of them outlives its window,
        // and unregistering stops later events from reaching a destroyed activity.
        hideLoading();
        hideLinkRelDialog();
        hideFailureDialog();
        DialogLifeCycleManager.getInstance().onDestroy(mActivity);
        Log.i(TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mRenameDialogDelayHandler != null) {
            // Drops a rename dialog runnable that is still waiting out its one-second delay.
            mRenameDialogDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        SwitchLanguageUtil.changeLanguage(mActivity);
        // Read by the sync-account, save-power, QR connect request and error-toast handlers, which
        // do nothing while the activity is paused.
        mShowing = true;
        // On API 28 and above, dialogs that were showing are closed and built again here.
        // hideFailureDialog clears both failure fields, so when the PC dialog was showing, the
        // linkFailureDialog check below sees null. Only the PC dialog comes back then, rebuilt
        // from the link and failure types of the PC dialog that was showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 重新显示之前正在显示的对话框
            if (pcLinkFailureDialog != null && pcLinkFailureDialog.isShowing()) {
                hideFailureDialog();
                if (lastFailedType == ConnectFailedType.PC_FORCE_OFF) {
                    showForceDisDialog(0, getString(R.string.dlg_already_disconnect_title),
                            getString(R.string.dlg_already_disconnect_text, getCurrentPcNickName()));
                } else {
                    showCheckPcDialog(lastLinkType, lastFailedType);
                }
            }
            if (linkFailureDialog != null && linkFailureDialog.isShowing()) {
                hideFailureDialog();
                showLinkFailureDialog();
            }
            if (isLinkingDialogShowing()) {
                hideLinkRelDialog();
                showLinkingDialog();
            }
        }
        // ConstantUtils.isLand is a shared static, so each resuming activity rewrites it from its
        // own current orientation.
        if (!ScreenUtils.getScreenOrientation(mActivity)) {
            // 横屏显示
            ConstantUtils.isLand = true;
        } else {
            // 竖屏显示
            ConstantUtils.isLand = false;
        }
    }

    @Override
    public void onPause() {
        mShowing = false;
    }

    @Override
    public void onStop() {
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SwitchLanguageUtil.changeLanguage(mActivity);
        // Any other orientation value, such as undefined, leaves the shared flag as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstantUtils.isLand = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ConstantUtils.isLand = false;
        }
    }

    @Override
    public void showLoading(final String msg) {
        // Any earlier loading dialog is hidden first, so progressDialog only ever refers to the
        // one shown last; a failing show is logged and swallowed.
        hideLoading();
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage(msg);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void showProgressLoading(final String msg, final int progress) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // An indeterminate dialog from showLoading is replaced by a new horizontal one rather than
        // restyled. Example: calling with 10 and then with 40 builds one dialog, moves it to 40 on
        // the second call and skips show because it is already showing.
        if (progressDialog == null || progressDialog.isIndeterminate()) {
            hideLoading();
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(progress);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            // isFinishing also returns true when mActivity is null, so nothing is shown on a gone
            // activity.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(final String msg, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideLoading();
        if (!isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoading() {
        // cancel rather than dismiss, so a cancel listener on the dialog fires; the field is
        // cleared even when the dialog was not showing, which makes the next progress call build a
        // fresh dialog.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.cancel();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateShowMsg(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressDialog.isIndeterminate()) {
                return;
            }
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void setOnKeyListenerForDialog(DialogInterface.OnKeyListener listener) {
        // Applies only to the dialog that exists now; any show call builds a new dialog without
        // the listener, so it must be set again after every show.
        if (progressDialog != null) {
            progressDialog.setOnKeyListener(listener);
        }
    }

    @Override
    public void showLinkFailureDialog() {
        // Analytics come first and run even when the activity is finishing; each flag is reset
        // after reporting, so one try-again or quick-connect attempt is counted once, with its
        // elapsed time from operateBeginTime.
        long operateEndTime = System.currentTimeMillis();
        int protocolVersion = GlobalParams.getProtoVersion().ordinal();
        if (ConstantUtils.isTryAgainConn) {  //再次尝试连接
            DataAnalysisHelper.getInstance().eventConnectionTryAgain(2,
                    protocolVersion, ConstantUtils.operateBeginTime, operateEndTime);
            ConstantUtils.isTryAgainConn = false;
        }
        if (ConstantUtils.isQuickConn) {   //快速连接
            DataAnalysisHelper.getInstance().eventQuickConnect(2,
                    getString(R.string.dlg_connect_failure_hint), protocolVersion, ConstantUtils.operateBeginTime,
                    operateEndTime);
            ConstantUtils.isQuickConn = false;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The connecting dialog is always closed, but an already showing failure dialog is not
        // stacked a second time.
        hideLinkRelDialog();
        if (linkFailureDialog != null && linkFailureDialog.isShowing()) {
            return;
        }
        // Mutually exclusive tools are closed before the blocking dialog appears.
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.NO_COMMAND));// 关闭互斥的工具
        DialogBuilder builder = new DialogBuilder(mActivity);
        builder.setButtonOrientation(LinearLayout.VERTICAL);
        builder.setTitle(new ITitle() {
            @Override
            public String getTitle() {
                return getString(R.string.dlg_cannot_connect_computer);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        builder.setContent(getString(R.string.dlg_connect_failure_hint));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_try_again);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Retrying is sticky, so a subscriber that registers later still starts the link;
                // setting isTryAgainConn and the start time makes the next failure report this
                // retry.
                EventBus.getDefault().postSticky(new StartLinkEvent());
                ConstantUtils.isTryAgainConn = true;
                ConstantUtils.operateBeginTime = System.currentTimeMillis();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_network_configure);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                try {
                    // Above API 10 the general settings screen opens, otherwise the wireless
                    // screen. This button does not dismiss the dialog, so it is still there when
                    // the user comes back.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    } else {
                        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showShortToast(mActivity, R.string.toast_cant_open_system_setting);
                    Log.e(TAG, "无法打开系统wifi设定页面", e);
                }
                DataAnalysisHelper.getInstance().eventConnectionDialogNetSetting();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_understand);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Leaves connect mode; sticky so screens created afterwards also see the
                // unconnected state.
                EventBus.getDefault().postSticky(new Switch2UnConnectModeEvent());
                DataAnalysisHelper.getInstance().eventConnectionDialogConfirm();
            }
        });
        linkFailureDialog = builder.build();
        // Not cancelable, so back or an outside tap cannot close it; only its three buttons (or a
        // ReconnectEvent) can.
        linkFailureDialog.setCancelable(false);
        try {
            linkFailureDialog.show();
            DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowConnectFailureDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLinkingDialog() {
        // Both the connecting and failure dialogs are cleared first, so at most one of them is on
        // screen; onResume relies on this when it rebuilds them.
        if (mActivity != null && !mActivity.isFinishing()) {
            hideLinkRelDialog();
            hideFailureDialog();
            linkingDialog = new DlgConnection(mActivity, R.style.TransparentDialog);
            linkingDialog.setCancelable(false);
            linkingDialog.setCanceledOnTouchOutside(false);
            try {
                linkingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLinkRelDialog() {
        try {
            if (linkingDialog != null && linkingDialog.isShowing()) {
                linkingDialog.dismiss();
            }
            linkingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void hideFailureDialog() {
        try {
            if (linkFailureDialog != null && linkFailureDialog.isShowing()) {
                linkFailureDialog.dismiss();
            }
            linkFailureDialog = null;
            if (pcLinkFailureDialog != null && pcLinkFailureDialog.isShowing()) {
                pcLinkFailureDialog.dismiss();
            }
            pcLinkFailureDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCheckPcDialog() {
        showCheckPcDialog(StartLinkEvent.LinkType.RE_CONNECT,ConnectFailedType.NONE);
    }

    public void showCheckPcDialog(StartLinkEvent.LinkType linkType,ConnectFailedType failedType) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Returns before the fields are stored, so a second call while the dialog is up cannot
        // change what onResume will rebuild.
        if (pcLinkFailureDialog != null && pcLinkFailureDialog.isShowing()) {
            return;
        }
        // Stored only when this dialog is built, so onResume rebuilds the PC dialog that is
        // showing with the same arguments.
        this.lastLinkType = linkType;
        this.lastFailedType = failedType;
        //判断是否PC主动拒绝
        if (lastFailedType == ConnectFailedType.PC_REFUSE) {
            String title = getString(R.string.connection_fail);
            String pcName = getCurrentPcNickName();
            String text = getString(R.string.dlg_pc_refuse_dialog_text, pcName);
            showForceDisDialog(1, title, text);
            // 这里只是弹出一个拒绝对话框后就返回，后面内容不做处理
            return;
        }
        // The quick-connect flag is reported and reset only on the non-refusal path, with the
        // check-PC text as the reason.
        if (ConstantUtils.isQuickConn) {   //快速连接
            long operateEndTime = System.currentTimeMillis();
            int protocolVersion = GlobalParams.getProtoVersion().ordinal();
            DataAnalysisHelper.getInstance().eventQuickConnect(2,
                    getString(R.string.connection_check_pc), protocolVersion, ConstantUtils.operateBeginTime,
                    operateEndTime);

            ConstantUtils.isQuickConn = false;
        }
        DialogBuilder builder = new DialogBuilder(mActivity);
        builder.setTitle(new ITitle() {
            @Override
            public String getTitle() {
                return getString(R.string.dlg_cannot_connect_computer);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        // Example: QUICK_CONNECT with a non-empty PC_EXT gives style 1 (scan a QR code),
        // SCAN_CONNECT with an empty PC_EXT outside the default environment gives style 2 (switch
        // environment), and RE_CONNECT gives style 0.
        boolean isDefaultKnow = false;
        String content = getString(R.string.connection_check_pc);
        int dialogStyle = 0;
        // 1：提示用户扫码连接；2：提示PC版本过低，可切换环境
        if (linkType == StartLinkEvent.LinkType.QUICK_CONNECT && !TextUtils.isEmpty(ConstantUtils.PC_EXT)) {
            content = getString(R.string.dlg_connect_user_scan_qrcode);
            dialogStyle = 1;
        } else if (linkType == StartLinkEvent.LinkType.SCAN_CONNECT && TextUtils.isEmpty(ConstantUtils.PC_EXT) && !LocaleUtils.getInstance(mActivity).isDefaultEvn()) {
            content = getString(R.string.dlg_pc_version_to_low_content);
            dialogStyle = 2;
        }
        // Only the plain style makes the understand button the default one; in styles 1 and 2 the
        // action button added below is the default.
        if (dialogStyle == 0) {
            isDefaultKnow = true;
        }
        builder.setContent(content);
        final boolean finalIsDefaultKnow = isDefaultKnow;
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_understand);
            }

            @Override
            public boolean isDefault() {
                return finalIsDefaultKnow;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // The inspection event is not sticky, so only current subscribers receive it,
                // while the switch to unconnected mode stays sticky.
                EventBus.getDefault().post(new ConnectionInspectEvent());
                EventBus.getDefault().postSticky(new Switch2UnConnectModeEvent());
                // The dismiss analytics pair with the show analytics logged for style 0 below, so
                // only that style reports them.
                if (finalIsDefaultKnow) {
                    DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissConnectExceptionDialog();
                }
            }
        });
        if (dialogStyle != 0) {
            final int finalStyle = dialogStyle;
            builder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return finalStyle == 1 ? getString(R.string.dlg_goto_scan_btn) : getString(R.string.dlg_reset_env_btn);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    if (finalStyle == 1) {
                        // The sticky ConnectRequestEvent(1002) comes back to this class's own
                        // handler, which starts a QR scan with request code 1002 if the activity
                        // is in the foreground.
                        EventBus.getDefault().postSticky(new Switch2UnConnectModeEvent());
                        EventBus.getDefault().postSticky(new ConnectRequestEvent(1002));
                    } else if (finalStyle == 2){
                        // Switches the environment with an empty extension and restarts the app.
                        LocaleUtils.getInstance(mActivity).switchEnvAndRestart(true, "");
                    }
                }
            });
        } else {
            // Logged before show is attempted, so it is counted even when show throws.
            DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowConnectExceptionDialog();
        }
        pcLinkFailureDialog = builder.build();
        pcLinkFailureDialog.setCancelable(false);
        try {
            pcLinkFailureDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideSystemUI() {
        // On pre-KitKat devices only the full-screen request applies; otherwise the stored
        // immersive flags are set and passed on to the open custom dialogs so their windows match.
        TitleBarUtils.requestFullScreen(mActivity);
        if (SystemBarTintManager.isKitKat()) {
            View mDecorView = mActivity.getWindow().getDecorView();
            mDecorView.setSystemUiVisibility(hideSystemUiVisibility);
            setSystemUIChanges(hideSystemUiVisibility);
        }
    }

    @Override
    public void showSystemUI() {
        // FLAG_FULLSCREEN is cleared only when present. On API 23 and above the status bar is made
        // translucent and given LIGHT_STATUS_BAR, which asks for dark status bar icons; on KitKat
        // to API 22 it is only made translucent.
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(mActivity, true);
            int lFlags = mActivity.getWindow().getDecorView().getSystemUiVisibility();
            mActivity.getWindow().getDecorView().setSystemUiVisibility(lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(mActivity);
        }
    }

    @Override
    public void showSyncAccountDialog(CurrentUser user) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Taken before the checks, so the recorded sync duration covers the whole time from this
        // call to the end of sendLogonInfo.
        final long beginTime = System.currentTimeMillis();
        // The previous sync dialog is removed even when the new one will not be shown because the
        // activity is paused.
        hideUserChange();
        if (!mShowing) {
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setContent(getString(R.string.dlg_synchronize_enquire));
        dialogBuilder.addButton(new IButton() {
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
                hideUserChange();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.login_tv);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                hideUserChange();
                // Sending the logon info runs on an RxJava io worker, off the main thread, and the
                // sync analytics with its duration are recorded there after the send returns.
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        TalkWithServer.getInstance().getSendUserOrderHelper().sendLogonInfo(user);
                        long endTime = System.currentTimeMillis();
                        DataAnalysisHelper.getInstance().eventSyncLogon(beginTime, endTime);
                    }
                });
                DataAnalysisHelper.getInstance().getUserDataHelper().eventSyncLogin();
            }
        });
        showUserChangeDlgTextView = dialogBuilder.build();
        try {
            showUserChangeDlgTextView.show();
            DataAnalysisHelper.getInstance().getUserDataHelper().eventShowSyncLoginDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideUserChange() {
        try {
            if (showUserChangeDlgTextView != null && showUserChangeDlgTextView.isShowing()) {
                showUserChangeDlgTextView.dismiss();
            }
            showUserChangeDlgTextView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkIsSocketInited() {
        // When the socket is not set up, the app is restarted and this activity finished; callers
        // should stop at a false result.
        boolean isInited = TalkWithServer.getInstance().isInited();
        if (!isInited) {
            SwitchLanguageUtil.restart(mActivity);
            mActivity.finish();
        }
        return isInited;
    }

    @Override
    public void gotoWriteSettingsActivity() {
        try {
            // Opens the per-app "modify system settings" page, addressed by the package URI; the
            // outcome comes back to the activity's onActivityResult under request code 99, and a
            // failed launch is only printed.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            if (intent != null) {
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框：请设置为允许修改系统设置
     */
    @Override
    public void showGoToSettingDialog() {
        // Any earlier notify dialog is dismissed first.
        if (mActivity != null && !mActivity.isFinishing()) {
            hideNotifyInfoDlgTextView();
            DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
            dialogBuilder.setContent(getString(R.string.dlg_application_setting_ppt));
            dialogBuilder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return getString(R.string.dlg_no);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Declining posts UserSavePowerEvent(false) before SavePowerStatusEvent;
                    // accepting opens the settings page and posts nothing.
                    showNotifyInfoDlgTextView.dismiss();
                    EventBus.getDefault().post(new UserSavePowerEvent(false));
                    EventBus.getDefault().post(new SavePowerStatusEvent());
                }
            });
            dialogBuilder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return getString(R.string.dlg_yes);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    showNotifyInfoDlgTextView.dismiss();
                    gotoWriteSettingsActivity();
                    DataAnalysisHelper.getInstance().eventPowerSaveMode();
                }
            });
            showNotifyInfoDlgTextView = dialogBuilder.build();
            try {
                showNotifyInfoDlgTextView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideNotifyInfoDlgTextView() {
        try {
            // Unlike the other hide methods this one keeps the reference, so setSystemUIChanges
            // still forwards flags to the dismissed dialog.
            if (showNotifyInfoDlgTextView != null && showNotifyInfoDlgTextView.isShowing()) {
                showNotifyInfoDlgTextView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDialogButtonClick {
        void onLeftButton();

        void onRightButton();
    }

    @Override
    public void setSystemUIChanges(int systemUIProperties) {
        // Only the three CustomDialog-typed fields receive the flags, each one only when set;
        // connecting, PC-failure, loading and save-power dialogs are not updated here.
        if (linkFailureDialog != null) {
            linkFailureDialog.onSystemUIChanged(systemUIProperties);
        }
        if (showUserChangeDlgTextView != null) {
            showUserChangeDlgTextView.onSystemUIChanged(systemUIProperties);
        }
        if (showNotifyInfoDlgTextView != null) {
            showNotifyInfoDlgTextView.onSystemUIChanged(systemUIProperties);
        }
    }

    @Override
    public boolean isFailureDialogShowing() {
        // True when either failure dialog, the network one or the PC one, is on screen.
        boolean isPcLinkShow = pcLinkFailureDialog != null && pcLinkFailureDialog.isShowing();
        boolean isLinkFailureShow = linkFailureDialog != null && linkFailureDialog.isShowing();
        return isPcLinkShow || isLinkFailureShow;
    }


    @Override
    public boolean isLinkingDialogShowing() {
        return linkingDialog != null && linkingDialog.isShowing();
    }

    @Override
    public boolean isLoadingDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchEvnEvent event) {
        // The sticky event is removed before the foreground check, so an activity in the
        // background drops it and no later activity sees it.
        EventBus.getDefault().removeStickyEvent(event);
        if (mActivity == null || mActivity.isFinishing() || !isActivityOnTop()) {   // 当前activity不是栈顶activity（处在后台）,则不弹
            return;
        }
        DialogBuilder builder = new DialogBuilder(mActivity);
        builder.setTitle(new ITitle() {
            @Override
            public String getTitle() {
                return getString(R.string.dlg_cannot_connect_computer);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        builder.setContent(getString(R.string.dlg_switch_env_content));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.wireless_mouse_get_it);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                EventBus.getDefault().post(new ConnectionInspectEvent());
                EventBus.getDefault().postSticky(new Switch2UnConnectModeEvent());
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_switch_env_btn);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Switches to the environment named by the PC's reported extension and restarts,
                // unlike the style-2 button, which passes an empty one.
                LocaleUtils.getInstance(mActivity).switchEnvAndRestart(true, ConstantUtils.PC_EXT);
            }
        });
        Dialog dialog = builder.build();
        dialog.setCancelable(false);
        // This dialog is not kept in a field, so onResume, onDestroy and the hide methods do not
        // reach it.
        dialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveDisconnectByPcEvent event) {
        // The sticky event is not removed here, so each proxy that registers later receives it
        // again on registration.
        Log.w(TAG, "PC主动断开");
        // The connection is dropped before any UI work, so it ends even when this activity is in
        // the background and shows no dialog.
        GlobalParams.disconnectConnection(true);
        // In landscape the system bars are brought back first.
        if (!ScreenUtils.isPortOrientation(mActivity)) { // 横屏模式下要退出时，系统UI需要被触发
            showSystemUI();
        }
        if (isActivityOnTop()) {
            String title = getString(R.string.dlg_already_disconnect_title);
            String pcName = getCurrentPcNickName();
            String text = getString(R.string.dlg_already_disconnect_text, pcName);
            showForceDisDialog(0, title, text);
        }
        // The activity hook and the stored event are handled whether or not the dialog was shown.
        invokeActivityMethod("onActiveDisconnectByPcEvent");
        mLastDisconnectByPcEvent = event;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectFailureEvent event) {
        Log.w(TAG, "显示连接失败对话框");
        // Removal of the sticky event is handed to EventBusHelper.delayRemoveSticky instead of
        // being done at once.
        EventBusHelper.delayRemoveSticky(event);
        hideLinkRelDialog();
        if (isActivityOnTop()) {
            // Example: on Wi-Fi with the PC unreachable, the check-PC dialog is shown with the
            // event's link and failure types; with no network at all, the network-settings dialog
            // is shown.
            if (NetworkUtils.isNetConnected(mActivity)) {
                //如果是网络处于连接状态，则弹出连接失败，需要检查手机是否和PC处于一个网络中
                showCheckPcDialog(event.linkType,event.failedType);
            } else {
                //如果是网络处于未连接状态，则弹出连接失败，需要提示用户连接到网络。
                showLinkFailureDialog();
            }
        }
        invokeActivityMethod("onConnectFailureEvent");
        mLastConnectFailedEvent = event;
    }

    /**
     * 当MainActivity显示时，如果之前连接失败发生在后台，则视情况显示连接失败弹框。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainActConnectFailedEvent event) {
        // Replay happens only for the activity on top, and at most one stored event per call, a
        // connection failure taking priority over a PC disconnect.
        if (! isActivityOnTop()) {
            return;
        }
        if (mLastConnectFailedEvent != null) {
            // The handler stores its event again, so the field must be cleared after the call, not
            // before, or the same failure would stay pending.
            onEvent(mLastConnectFailedEvent);
            mLastConnectFailedEvent = null;
        } else if (mLastDisconnectByPcEvent != null) {
            // Replaying also calls GlobalParams.disconnectConnection(true) again and invokes the
            // activity hook a second time.
            onEvent(mLastDisconnectByPcEvent);
            mLastDisconnectByPcEvent = null;
        }
    }

    /**
     * 请求通过二维码连接
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectRequestEvent event) {
        // Consumed at once; when the activity is paused the request is dropped rather than kept
        // for later.
        EventBus.getDefault().removeStickyEvent(event);
        if (isShowing()) {
            // The helper is created lazily and shared with renaming and permission results, so
            // permission results are forwarded only after a QR request or rename has created it.
            if (mConnectLinkHelper == null) {
                mConnectLinkHelper = new ConnectLinkHelper();
            }
            mConnectLinkHelper.connectLinkByQrCode(mActivity, event.getRequestCode());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        Log.w(TAG, "#####2--连接成功");
        // The sticky success event stays posted; later-registering proxies also close their
        // connecting dialog and call the hook.
        hideLinkRelDialog();
        invokeActivityMethod("onConnectSuccessEvent");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RenameLinkEvent event) {
        if (mRenameDialogDelayHandler == null) {
            mRenameDialogDelayHandler = new Handler();
        }
        // Every delivery schedules its own runnable with a one-second delay. If the activity is
        // not on top when it fires, the sticky event is kept, so the next proxy to register gets
        // it and tries again.
        mRenameDialogDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityOnTop() && !isFinishing()) {
                    showRenameDialog();
                    EventBus.getDefault().removeStickyEvent(event);
                }
            }
        }, 1000);
    }

    /**
     * 显示连接后重命名连接的对话框
     */
    private void showRenameDialog() {
        // With no stored link for the current PC id nothing is shown and no
        // RenameLinkAfterConnectEvent is posted.
        final LinkInfo curLinkInfo = LinkInfoDaoUtil.getLinkInfoById(ConstantUtils.PC_ID);
        if (curLinkInfo != null) {
            mDialogManager.getConnectDialogHelper().showRenameLinkDialog(mActivity, curLinkInfo, new BaseDialogHelper.OnClickListener() {
                @Override
                public void onClick(Object... values) {
                    EventBus.getDefault().post(new RenameLinkAfterConnectEvent(false));
                }
            }, new BaseDialogHelper.OnClickListener() {
                @Override
                public void onClick(Object... values) {
                    String newName = (String) values[0];
                    // A null remark counts as an empty one. Example: remark null and new name ""
                    // means no rename and no toast; remark "Office" and new name "Lab" renames and
                    // shows a toast. In both cases the event with true is posted.
                    if (!newName.equals(curLinkInfo.getPcRemark() == null ? "" : curLinkInfo.getPcRemark())) {
                        if (mConnectLinkHelper == null) {
                            mConnectLinkHelper = new ConnectLinkHelper();
                        }
                        mConnectLinkHelper.renameLink(curLinkInfo, newName, null);
                        ToastHelper.showShortToast(mActivity, R.string.toast_rename_link_success);
                    }
                    EventBus.getDefault().post(new RenameLinkAfterConnectEvent(true));
                }
            });
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CreateLinkingEvent event) {
        Log.w(TAG, "显示连接对话框");
        // Consumed at once, so the connecting dialog appears only on the activity that is on top
        // at delivery, while the activity hook still runs.
        EventBus.getDefault().removeStickyEvent(event);
        if (isActivityOnTop()) {
            showLinkingDialog();
        }
        invokeActivityMethod("onCreateLinkingEvent");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotifySavePowerDialogEvent event) {
        // Consumed at once; the texts and button labels come from the event, and the dialog
        // appears only while the activity is resumed.
        EventBus.getDefault().removeStickyEvent(event);
        final String content = event.content;
        final String leftBtn = event.leftBtn;
        final String rightBtn = event.rightBtn;
        if (mShowing && mActivity != null && !mActivity.isFinishing()) {
            DialogBuilder builder = new DialogBuilder(mActivity);
            builder.setContent(content);
            builder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return leftBtn;
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return rightBtn;
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // On API 23 and above, write-settings permission is checked first, and without
                    // it the go-to-settings dialog replaces the events; below API 23 no permission
                    // check is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(mActivity)) {
                            showGoToSettingDialog();
                        } else {
                            // Here SavePowerStatusEvent goes out before UserSavePowerEvent(true),
                            // the reverse of the decline path in showGoToSettingDialog.
                            EventBus.getDefault().post(new SavePowerStatusEvent());
                            EventBus.getDefault().post(new UserSavePowerEvent(true));
                        }
                    } else {
                        EventBus.getDefault().post(new SavePowerStatusEvent());
                        EventBus.getDefault().post(new UserSavePowerEvent(true));
                    }
                }
            });
            savePowerDialog = builder.build();
            try {
                savePowerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息收发报错
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseErrorEvent event) {
        // Whitespace-only descriptions show nothing; the toast gets the untrimmed text.
        if (isShowing() && !TextUtils.isEmpty(event.desc.trim())) {
            ToastHelper.showShortToast(mActivity, event.desc);
        }
    }


    /**
     * 收到自动重连消息时关闭连接失败窗口并重新发起连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReconnectEvent event) {

        // Acts only on the network failure dialog, not the PC one, and repeats what its retry
        // button does: dismiss, post a sticky StartLinkEvent and start try-again timing.
        if (isActivityOnTop() && linkFailureDialog != null && linkFailureDialog.isShowing()) {
            Log.i(TAG, "收到自动重连消息");
            Log.i("VIDEO_TRANSFER_LOG", "收到自动重连消息");
            linkFailureDialog.dismiss();
            EventBus.getDefault().postSticky(new StartLinkEvent());
            ConstantUtils.operateBeginTime = System.currentTimeMillis();
            ConstantUtils.isTryAgainConn = true;
        }
    }

    /**
     * 当网络切换时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event) {
        if (isActivityOnTop()) {
            // The first network change after start skips resuming net-disk transfers, but the
            // net-disk change event is still posted.
            if (mNetDiskTransferResumeHelper == null) {
                mNetDiskTransferResumeHelper = new NetDiskTransferResumeHelper();
            }
            if (!event.isFirstChangeNetwork) {   // 首次网络切换时不恢复传输任务
                mNetDiskTransferResumeHelper.resumeTask(mActivity);
            }
            EventBus.getDefault().post(new NetDiskNetworkChangeEvent());
        }
    }




    @Override
    public boolean isActivityOnTop() {
        // Compares object identity with the activity held by App's top-activity reference; a
        // missing App, reference or referent gives false.
        return App.getApp() != null && App.getApp().getTopActivity() != null && mActivity == App.getApp().getTopActivity().get();
    }

    private boolean isFinishing() {
        // A null activity counts as finishing, so every guard using this also covers null.
        return mActivity == null || mActivity.isFinishing();
    }

    private String getString(int resourceId) {
        // Gives "" once the activity is null or finishing, so dialog text built at that point is
        // empty.
        return isFinishing() ? "" : mActivity.getResources().getString(resourceId);
    }

    private String getString(int resourceId, Object ... objs) {
        return isFinishing() ? "" : mActivity.getResources().getString(resourceId, objs);
    }

    /**
     * 通过反射调用当前Activity中指定名字的无参方法
     */
    private void invokeActivityMethod(String methodName) {
        // getMethod finds only public methods, inherited ones included. A missing method, or an
        // exception thrown inside the method, is printed and not rethrown, so an activity without
        // the hook is simply skipped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Class<?> clazz = mActivity.getClass();
        try {
            Method m = clazz.getMethod(methodName);
            m.invoke(mActivity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go to LongPressManager only when all of these hold: a slideshow is playing, the
        // menu is closed, shortcut laser is supported, the laser pointer is off and the activity
        // is a BaseActivity. Example: playing with the laser pointer already on falls back to
        // normal dispatch.
        if (ConstantUtils.PPT_PLAY_STATUS && !ConstantUtils.MENU_OPEN_STATUS) {
            if (!GlobalParams.isSupportShortcutLaser) {
                return super.dispatchTouchEvent(event);
            }
            if (ConstantUtils.LASER_POINTER_STATUS) {
                return super.dispatchTouchEvent(event);
            }
            if (mActivity instanceof com.nd.pptshell.common.base.BaseActivity) {
                return LongPressManager.getInstance(mActivity)
                        .dispathTouchEvent((com.nd.pptshell.common.base.BaseActivity) mActivity, event);
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as for an interrupted request, is ignored.
        if (grantResults != null && grantResults.length > 0) {
            if (mConnectLinkHelper != null) {
                mConnectLinkHelper.dealRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * type tags the analytics calls, and a shown PC disconnect is stored for onResume to rebuild.
     * Callers pass 0 for a PC disconnect and 1 for a PC refusal.
     */
    private void showForceDisDialog(final int type, final String title, final String text) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The connecting dialog is always closed first, even when a PC dialog already on screen
        // means nothing new is built.
        hideLinkRelDialog();
        if (pcLinkFailureDialog == null || !pcLinkFailureDialog.isShowing()) {
            DialogBuilder builder = new DialogBuilder(mActivity);
            builder.setTitle(new ITitle() {
                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public String getSubTitle() {
                    return null;
                }

                @Override
                public int getColor() {
                    return 0;
                }

                @Override
                public boolean isWarning() {
                    return true;
                }
            });
            builder.setContent(text);
            builder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return getString(R.string.dlg_understand);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    GlobalParams.disconnectConnection(true);
                    // This dismiss path disconnects again and posts the switch non-sticky, unlike
                    // the other failure dialogs, which post it sticky.
                    EventBus.getDefault().post(new Switch2UnConnectModeEvent());
                    DataAnalysisHelper.getInstance().getGeneralDataHelper().eventConnectError(type, 2);
                }
            });
            pcLinkFailureDialog = builder.build();
            pcLinkFailureDialog.setCancelable(false);
            // Not wrapped in try, unlike the other show calls, so a failed show propagates to the
            // caller.
            pcLinkFailureDialog.show();
            // For type 1, showCheckPcDialog has already stored PC_REFUSE, so onResume routes the
            // rebuild back here through that method. The analytics code is 1 when shown and 2 when
            // dismissed.
            if (type == 0) {
                lastFailedType = ConnectFailedType.PC_FORCE_OFF;
            }
            DataAnalysisHelper.getInstance().getGeneralDataHelper().eventConnectError(type, 1);
        }
    }

    /**
     * 获取电脑名称
     * @return 备注名 > 当前电脑名 > 连接记录中的电脑名
     */
    private String getCurrentPcNickName() {
        // Example: live name "A", empty remark and stored name "B" gives "A"; remark "R" gives
        // "R"; an empty live name with stored name "B" gives "B". With a PC id of zero or less
        // only the live name is used.
        String pcName = TextUtils.isEmpty(GlobalParams.pcName) ? "" : GlobalParams.pcName;
        if (ConstantUtils.PC_ID > 0) {
            LinkInfo info = LinkInfoDaoUtil.getLinkInfoById(ConstantUtils.PC_ID);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getPcRemark())) {
                    pcName = info.getPcRemark();
                } else if (TextUtils.isEmpty(pcName) && !TextUtils.isEmpty(info.getPcName())) {
                    pcName = info.getPcName();
                }
            }
        }
        return pcName;
    }
}
