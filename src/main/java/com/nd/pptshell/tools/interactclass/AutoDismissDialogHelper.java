/*
 * Shows a one-line notice dialog and can close it after a delay through a main-thread Handler.
 * Each show first closes any earlier dialog and cancels its timer, then builds a fresh
 * BindLifeCycleDialog under the current unique name, so mDialog holds only the latest dialog.
 * autoDismiss is meant to follow show; it posts mDismissRunnable, which runs closeDialog. The
 * dismiss listener reports every dismissal to the callback, whether it came from the timer,
 * closeDialog, or back and outside touches when the dialog is cancelable.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.view.dialog.base.BindLifeCycleDialog;

/**
 * A small notice dialog (text, optional icon above it) that can close itself after a delay.
 */
public class AutoDismissDialogHelper {

    public interface Callback {
        void OnClick(Dialog dialog);

        void onAfterDismiss();
    }

    private final Activity mActivity;
    private final Callback mCallback;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread whichever thread calls
     * autoDismiss.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private String mUniqueName = "AutoDismissDialog";
    /**
     * A single shared runnable, so removeCallbacks can cancel a pending auto close before a new
     * one is posted or before a manual close.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    public AutoDismissDialogHelper(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** Name under which DialogLifeCycleManager can dismiss the dialog. */
    public void setUniqueName(String uniqueName) {
        mUniqueName = uniqueName;
    }

    public void show(String text) {
        show(text, 0, true);
    }

    public void show(String text, View.OnClickListener onClickListener) {
        // Without this check, the inner show would return early and the next line would use a null
        // or earlier dialog.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        show(text, 0, true);
        mDialog.findViewById(R.id.content_txt).setOnClickListener(onClickListener);
    }

    /**
     * @param imgId       icon above the text, 0 for none
     * @param cancelable  whether back or a touch outside closes it
     */
    public void show(String text, int imgId, boolean cancelable) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Closing first cancels the earlier timer, so a new notice is never shut early by a delay
        // set for the old one.
        closeDialog();
        // Copied into a final local, so a later setUniqueName does not rename a dialog that is
        // already shown.
        final String uniqueName = mUniqueName;
        mDialog = new BindLifeCycleDialog(mActivity) {
            @Override
            public String getUniqueName() {
                return uniqueName;
            }
        };
        mDialog.setContentView(R.layout.view_dialog_default_content);
        TextView textView = (TextView) mDialog.findViewById(R.id.content_txt);
        textView.setText(text);
        // imgId goes in the top drawable slot, and 0 leaves it empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnClick(mDialog);
                }
            }
        });
        mDialog.setCancelable(cancelable);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The timer is cancelled only for the current dialog. An older dialog's dismiss
                // callback can arrive after mDialog already points to a newer one, and it must not
                // cancel the newer dialog's timer.
                if (dialog == mDialog) {
                    mHandler.removeCallbacks(mDismissRunnable);
                }
                if (mCallback != null) {
                    mCallback.onAfterDismiss();
                }
            }
        });
        mDialog.show();
    }

    public void autoDismiss(long delayMillis) {
        // Only the latest delay counts. For example, autoDismiss(2000) followed by
        // autoDismiss(500) closes the dialog after 500 ms.
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, delayMillis);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void closeDialog() {
        mHandler.removeCallbacks(mDismissRunnable);
        // The isShowing guard means a second call, or a call before any show, only cancels the
        // timer.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
