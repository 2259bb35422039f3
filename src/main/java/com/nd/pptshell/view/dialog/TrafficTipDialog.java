/*
 * Shows a warning dialog about network traffic before an image, video, file or cloud-sync
 * operation and reports the user's choice back through a Callback. The requested function picks
 * the message text, the analytics entrance and the preference key that the "no longer remind"
 * checkbox writes. Each call to showDialog first tears down any earlier dialog, then builds a new
 * one. The Continue button and the dismiss listener share the isOk flag, so that callback() runs
 * only on Continue and onCancel() runs on any other dismissal.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.nd.pptshell.R;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.GeneralDataHelper;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.pptshell.util.PreferenceUtil;

public class TrafficTipDialog {
    private Activity mContext;
    Dialog dialog;
    com.nd.pptshell.ui.dialog.DialogBuilder builder;
    /**
     * Set to true by the Continue button just before it dismisses, read and reset to false by the
     * dismiss listener, so the next dialog shown by this instance starts from false.
     */
    private boolean isOk;

    public TrafficTipDialog(Activity context) {
        mContext = context;
    }

    public void showDialog(final TRAFFIC_TIP_FUNC trafficTipFunc, final Callback callback) {
        // If an earlier dialog is still showing, dismissing it here fires that dialog's own
        // listener with isOk false, so the earlier caller's onCancel runs before the new dialog
        // appears.
        hideDialog();
        builder = new com.nd.pptshell.ui.dialog.DialogBuilder(mContext);

        String content;
        // IMAGE_CONTRAST has no branch below, so it keeps this IMAGE_TRANSFER entrance and gets
        // the picture message from the final else.
        GeneralDataHelper.TrafficTipEntrance from = GeneralDataHelper.TrafficTipEntrance.IMAGE_TRANSFER;
        if (trafficTipFunc == TRAFFIC_TIP_FUNC.VIDEO_TRANSFER) {
            content = mContext.getString(R.string.dlg_tv_quick_transfer_video);
            from = GeneralDataHelper.TrafficTipEntrance.VIDEO_TRANSFER;
        } else if (trafficTipFunc == TRAFFIC_TIP_FUNC.PPT_TRANSFER) {
            // For PPT_TRANSFER the text depends on whether PC file transfer is supported, but the
            // entrance is FILE_TRANSFER either way.
            if (FileTransferUtil.isSupportFileTransferForPc()) {
                content = mContext.getString(R.string.file_transfer_upload_net_tips);
            } else {
                content = mContext.getString(R.string.dlg_tv_local_ppt);
            }
            from = GeneralDataHelper.TrafficTipEntrance.FILE_TRANSFER;
        } else if (trafficTipFunc == TRAFFIC_TIP_FUNC.PPT_CLOUD_SYNC) {
            content = mContext.getString(R.string.dlg_tv_ppt_sync_cloud);
            from = GeneralDataHelper.TrafficTipEntrance.RESOURCE_LIB;
        } else {
            content = mContext.getString(R.string.dlg_tv_quick_transfer_pic);
        }

        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowTrafficTipDialog(from);

        final CheckText ct = new CheckText(mContext, content, mContext.getString(R.string.dlg_no_longer_remind)) {

            @Override
            public String getDefaultValue() {
                return "";
            }
        };

        // The anonymous button classes can only capture an effectively final variable, and from is
        // reassigned above, so its settled value is copied here.
        final GeneralDataHelper.TrafficTipEntrance finalFrom = from;
        builder.setTitle(new ITitle() {

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public String getTitle() {
                return mContext.getString(R.string.dlg_traffic_tips_title);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        }).setContent(ct).addButton(new IButton() {

                    @Override
                    public String getLabel() {

                        return mContext.getString(R.string.dlg_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // The last argument is true for Cancel and false for Continue. Nothing
                        // else runs here, because the dismiss listener sees isOk still false and
                        // calls onCancel.
                        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(finalFrom, ct.isCheck(), true);
                    }
                })
                .addButton(new IButton() {

                    @Override
                    public String getLabel() {

                        return mContext.getString(R.string.userhome_btn_continue);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        // Must be set before dismiss so the dismiss listener treats this as a
                        // confirmation and does not also call onCancel.
                        isOk = true;
                        dialog.dismiss();

                        // "no longer remind" checked disables the tip for this function
                        Boolean isCheck = ct.isCheck();
                        // Each function has its own key: IMAGE_CONTRAST uses enableQtpOptions,
                        // VIDEO_TRANSFER uses enableQtvOptions, PPT_TRANSFER uses
                        // enableLocalPptOptions and PPT_CLOUD_SYNC uses enableSyncPptOptions. An
                        // unchecked box writes true, so continuing without checking turns the tip
                        // back on.
                        switch (trafficTipFunc) {
                            case IMAGE_CONTRAST:
                                if (isCheck) {
                                    PreferenceUtil.setValue(mContext, "enableQtpOptions", false);
                                } else {
                                    PreferenceUtil.setValue(mContext, "enableQtpOptions", true);
                                }
                                break;
                            case VIDEO_TRANSFER:
                                if (isCheck) {
                                    PreferenceUtil.setValue(mContext, "enableQtvOptions", false);
                                } else {
                                    PreferenceUtil.setValue(mContext, "enableQtvOptions", true);
                                }
                                break;
                            case PPT_TRANSFER:
                                if (isCheck) {
                                    PreferenceUtil.setValue(mContext, "enableLocalPptOptions", false);
                                } else {
                                    PreferenceUtil.setValue(mContext, "enableLocalPptOptions", true);
                                }
                                break;
                            case PPT_CLOUD_SYNC:
                                if (isCheck) {
                                    PreferenceUtil.setValue(mContext, "enableSyncPptOptions", false);
                                } else {
                                    PreferenceUtil.setValue(mContext, "enableSyncPptOptions", true);
                                }
                                break;
                            default:
                                break;
                        }
                        // The callback is optional: with null, Continue still stores the
                        // preference and logs the event.
                        if (callback != null) {
                            callback.callback();
                        }

                        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(finalFrom, ct.isCheck(), false);
                    }
                });

        dialog = builder.build();
        // Registered on every new dialog, so the Cancel button and any other dismissal reach
        // onCancel, because only the Continue button sets isOk.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isOk) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else {
                    isOk = false;
                }
            }
        });
        // An exception from show is only printed. The dialog field stays set, and no callback
        // method is called for that failure.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideDialog() {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both references are cleared even when no dialog was showing, so a later hideDialog call
        // does nothing until showDialog builds again.
        builder = null;
        dialog = null;
    }

    /**
     * The constant passed to showDialog selects the message, the analytics entrance and the
     * preference key. The switch in the Continue handler has a case for each of the four
     * constants.
     */
    public enum TRAFFIC_TIP_FUNC {
        IMAGE_CONTRAST, VIDEO_TRANSFER, PPT_TRANSFER, PPT_CLOUD_SYNC
    }
}
