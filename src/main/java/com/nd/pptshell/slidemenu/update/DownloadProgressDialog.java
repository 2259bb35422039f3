/*
 * Wraps one horizontal ProgressDialog that create() shows and destroy() dismisses, with
 * updateProgress() in between. The user cancelling the dialog or pressing its cancel button calls
 * presenter.cancelDownload(), so the dialog and the running download stop together.
 */
package com.nd.pptshell.slidemenu.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.pptshell.R;

/**
 * Progress of a package download; cancelling it stops the download.
 */
public class DownloadProgressDialog {

    private ProgressDialog mDialog;

    public void create(Context context, final DownloadContract.Presenter presenter, String title) {
        mDialog = new ProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setTitle(title);
        // A maximum of 100 matches the whole percents (0 to 100) that the download's progress
        // listener reports, so a percent can be passed straight to updateProgress.
        mDialog.setMax(100);
        // A stray touch outside the dialog must not close it, because closing by cancel would stop
        // the download.
        mDialog.setCanceledOnTouchOutside(false);
        // Handles a cancel such as the back key. The negative button below gets its own listener,
        // so each way out reaches cancelDownload.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.cancelDownload();
                }
            }
        });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dlg_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.cancelDownload();
                        }
                    }
                });
        mDialog.show();
    }

    public void updateProgress(int progress) {
        // Calls made before create() or after destroy() find mDialog null and are ignored.
        if (mDialog != null) {
            mDialog.setProgress(progress);
        }
    }

    public void destroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Clearing the field makes a second destroy() and later updateProgress calls harmless
        // no-ops.
        mDialog = null;
    }
}
