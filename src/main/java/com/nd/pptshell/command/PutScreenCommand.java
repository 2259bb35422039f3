/*
 * Starts and stops screen projection, with ConstantUtils.isSetupScreenProjection as the shared
 * on/off flag that execute toggles. open runs ordered checks. No connection gives a toast. A
 * non-LAN link whose PC lacks projection support gives a network dialog. Android below Lollipop
 * gives a version toast. vivo devices get a guidance dialog. Other devices start capture if
 * overlay permission is granted, and otherwise see a permission tips dialog. Capture starts in
 * openFloatWindow, which requests the system screen-capture intent and records analytics. close,
 * destroy and a CloseMutexToolsEvent for SCREEN_LIVE each end projection by posting
 * SPWindowExitEvent; close shows a tip, the other two do not.
 */
package com.nd.pptshell.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.SPWindowExitEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.util.DialogUtil;
import com.nd.pptshell.tools.screenprojection.util.FloatWindowPermissionUtil;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏命令
 */
public class PutScreenCommand extends BaseCommand {

    private static final String TAG = "PutScreenCommand";

    public PutScreenCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        // Asks for the opposite of the current projection state.
        execute(!ConstantUtils.isSetupScreenProjection);
    }

    @Override
    public void execute(boolean isOpen) {
        // Requests equal to the current state are dropped, so open or close runs only on a real
        // change.
        if (ConstantUtils.isSetupScreenProjection != isOpen) {
            if (!isOpen) {
                close();
            } else {
                open();
            }
        }
    }

    @Override
    public void create() {
        super.create();
        // The isRegistered check stops a repeated create from registering twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void open() {
        // The checks run in order and the first match wins, e.g. a connected LAN session on
        // Lollipop or later skips the network dialog and reaches the manufacturer check.
        if (!GlobalParams.isConnected()) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_net_can_not_connection));
        } else if (GlobalParams.getConnectionType() != ConnectionType.LAN
                && !GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.SCREEN_PROJECTION)) {
            DialogUtil.showNetWorkDialog(activity, activity.getString(R.string.tools_put_screen));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On vivo the overlay permission is not queried; the vivo dialog is always shown
            // instead.
            if (Build.MANUFACTURER.equals(FloatWindowPermissionUtil.Manufacturer.VIVO.getValue())) {
                showVivoFloatWindowTipsDialog();
            } else {
                // With overlay permission, capture starts now; without it the user is pointed to
                // the settings page.
                if (FloatWindowPermissionUtil.getAppAlertWindowOps(App.context())) {
                    openFloatWindow();
                } else {
                    showFloatWindowTipsDialog();
                }
            }
        } else {
            // The version message is formatted with the feature's name as its argument.
            ToastHelper.showLongToast(activity, activity.getString(R.string.screen_projection_version_too_low,
                    activity.getString(R.string.tools_put_screen)));
        }
    }

    private void openFloatWindow() {
        // The flag is set before the capture request so the analytics below see it; if getting the
        // service or starting the intent throws, the flag is reset and an unsupported toast is
        // shown.
        ConstantUtils.hasScreenProjection = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The user's consent comes back to the activity's onActivityResult under
                // REQUEST_MEDIA_PROJECTION, not to this class.
                activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), ConstantForLocalPlay.REQUEST_MEDIA_PROJECTION);
            }
        } catch (Exception e) {
            ConstantUtils.hasScreenProjection = false;
            ToastHelper.showLongToast(activity, activity.getString(R.string.put_screen_not_support_screen_projection));
        }
        // Analytics are recorded only if the capture request did not throw, using the play-time
        // event while a slide show is playing and passing the operate type's value.
        int opFrom = getOperateType().getValue();
        if (ConstantUtils.hasScreenProjection) {
            if (ConstantUtils.PPT_PLAY_STATUS) {
                DataAnalysisHelper.getInstance().eventScreenSyncPlayPptInterFunc(opFrom);
            } else {
                DataAnalysisHelper.getInstance().eventScreenSyncInterFunc(opFrom);
            }
        }
    }

    /**
     * 显示悬浮窗权限提示的dialog
     */
    private void showFloatWindowTipsDialog() {
        // Cancel just dismisses; the default button opens the overlay permission page. Both record
        // the choice for analytics, and neither starts capture, so the command must be run again
        // after granting.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContent(activity.getString(R.string.put_screen_unopened_float_screen_tips))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.global_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncFlowPermission("取消");
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.courseware_setting);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        FloatWindowPermissionUtil.gotoPermissionPage(App.context());
                        DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncFlowPermission("去设置");
                    }
                })
                .show();
    }

    /**
     * 显示vivo手机悬浮窗权限提示框
     */
    private void showVivoFloatWindowTipsDialog() {
        // Buttons are stacked vertically; only the "already opened" button continues to capture.
        new DialogBuilder(activity)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setContent(activity.getString(R.string.put_screen_vivo_float_screen_tips))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.put_screen_setting_floatwindow);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        FloatWindowPermissionUtil.gotoPermissionPage(App.context());
                        DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncFlowPermission("去设置");
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.put_screen_already_opened);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Starts capture on the user's word, since the vivo path never queries the
                        // permission.
                        openFloatWindow();
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.global_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncFlowPermission("取消");
                    }
                })
                .show();
    }

    private void exitScreenSync(boolean isShowTips) {
        // This class only posts the exit event with the tip flag; ending projection is left to the
        // event's subscribers.
        EventBus.getDefault().post(new SPWindowExitEvent(isShowTips));
    }

    @Override
    public void close() {
        // Posts only while projection is set up, and with the tip shown.
        if (ConstantUtils.isSetupScreenProjection) {
            exitScreenSync(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Posted without the flag check and without a tip; the dialogs are then released and the
        // subscriber unregistered.
        exitScreenSync(false);
        DialogUtil.destroyMoNetTipsDialog();
        DialogUtil.destroyNetWorkDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // Events for other commands are ignored, and nothing is posted when projection is off.
        if (event.command == Command.SCREEN_LIVE && ConstantUtils.isSetupScreenProjection) {
            exitScreenSync(false);
        }
    }
}
