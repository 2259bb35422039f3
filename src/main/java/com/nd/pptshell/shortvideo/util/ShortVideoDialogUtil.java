/*
 * Builds and shows two DialogBuilder dialogs for the short video screens. The IP notice has one
 * default acknowledge button, ignores outside touches and returns the shown Dialog. The login
 * prompt has a cancel button and a default login button. Both buttons record a statistics event
 * whose kind depends on whether a resource was passed.
 */
package com.nd.pptshell.shortvideo.util;

import android.app.Activity;
import android.app.Dialog;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.collection.ShortVideoDataStatisticsHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

public class ShortVideoDialogUtil {
    /**
     * A varargs click callback. showLoginTipDialog calls it with no arguments.
     */
    public interface OnClickListener {
        void onClick(Object... args);
    }

    /**
     * 显示短视频Ip授权弹框
     *
     * @param activity
     * @param callback
     * @return
     */
    public static Dialog showShortVideoIpDialog(final Activity activity, final Callback0 callback) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.dlg_hint));
        dialogBuilder.setContent(activity.getString(R.string.short_video_ip_tips));
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The dialog is dismissed before the callback runs.
                dialog.dismiss();
                if (callback != null) {
                    callback.call();
                }
            }
        });

        Dialog dialog = dialogBuilder.build();
        // Touches outside don't close it, so the callback runs only when the button is pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示登录提示弹窗
     *
     * @param activity
     */
    public static void showLoginTipDialog(final Activity activity, final NdrResource ndrRes, final long votesTime,
                                          final OnClickListener onConfirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.courseware_dialog_tips_no_login));
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.courseware_cancel_login);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // A null ndrRes records the like-login event; otherwise the votes-login event is
                // recorded with the resource and votesTime. The flag is false here for cancel and
                // true in the login button.
                if (ndrRes == null) {
                    ShortVideoDataStatisticsHelper.eventShortVideoLikeLoginDialog(false);
                } else {
                    ShortVideoDataStatisticsHelper.eventShortVideoVotesLoginDialog(false, ndrRes, votesTime);
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.courseware_login);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The order is dismiss, then the confirm listener, then the statistics event, so
                // the event is recorded after the listener returns.
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
                if (ndrRes == null) {
                    ShortVideoDataStatisticsHelper.eventShortVideoLikeLoginDialog(true);
                } else {
                    ShortVideoDataStatisticsHelper.eventShortVideoVotesLoginDialog(true, ndrRes, votesTime);
                }
            }
        });
        // Unlike the IP dialog, outside-touch handling is left to DialogBuilder and no Dialog is
        // returned.
        dialogBuilder.build().show();
    }
}
