/*
 * Shared dialog plumbing for the helpers: a two-button confirm dialog built through DialogBuilder,
 * a non-cancelable progress dialog that fires a callback when dismissed at full progress, and a
 * null-tolerant dismiss. Subclasses store the built Dialog and later hand it back to
 * dismissDialog.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ProgressDialog;

public class BaseDialogHelper {

    /**
     * The title resource becomes the content text. The negative button is added first and the
     * positive one second, marked as default. Either listener may be null.
     */
    protected Dialog createDialog(final Activity activity,
                                  @StringRes int titleTextId, @StringRes final int negativeTextId,
                                  @StringRes final int positiveTextId, final OnClickListener negativeListener,
                                  final OnClickListener positiveListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(titleTextId));
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(negativeTextId);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Closes first, then calls the optional listener with no arguments.
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(positiveTextId);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        return dialogBuilder.build();
    }

    public ProgressDialog createProgressDialog(Activity activity, DialogBuilder dialogBuilder, final int max, final Callback0 completeCallback) {
        final ProgressDialog dialog = new ProgressDialog(activity, dialogBuilder);
        Dialog wrappedDialog = dialog.getWrappedDialog();
        // Back press and outside taps cannot close it, so dismissal is left to code.
        wrappedDialog.setCancelable(false);
        wrappedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Fires on every dismissal, but the callback runs only if target progress equals max
            // at that moment, e.g. max 100 with target 100, not 99.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //百分百完成回调
                if (dialog.getProgressBar().getTargetProgress() == max && completeCallback != null) {
                    completeCallback.call();
                }
            }
        });
        // One-second animation cycle; the bar starts at 0 of max.
        dialog.getProgressBar().setAnimDurationOfCycle(1000L);
        dialog.getProgressBar().setMax(max);
        dialog.getProgressBar().setProgress(0F);
        return dialog;
    }

    /**
     * Does nothing for null or a dialog not showing, so repeat calls are harmless.
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnClickListener {
        /**
         * Arguments are optional: the rename dialog passes the entered name, and the confirm
         * factory passes none.
         */
        void onClick(Object... objects);
    }
}
