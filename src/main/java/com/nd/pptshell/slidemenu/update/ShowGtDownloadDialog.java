/*
 * Builds and shows one confirm dialog for an UpdateInfo. "Cancel" only closes it; the default
 * "update now" button closes it and then hands the same info to presenter.download.
 */
package com.nd.pptshell.slidemenu.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

/**
 * Asks whether to download a package (the GT tool or an app version) through a presenter.
 */
public class ShowGtDownloadDialog {

    public void showDialog(final Activity activity, final UpdateInfo info, final DownloadContract.Presenter presenter) {
        DialogBuilder builder = new DialogBuilder(activity)
                .setContent(TextUtils.isEmpty(info.description) ? info.downloadUrl : info.description);
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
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
                return activity.getString(R.string.maincomponent_update_now);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The dialog is dismissed before the download starts, so the download runs with
                // this dialog already gone.
                dialog.dismiss();
                presenter.download(info);
            }
        });
        builder.build().show();
    }
}
