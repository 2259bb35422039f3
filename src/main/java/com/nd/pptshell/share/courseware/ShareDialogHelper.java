package com.nd.pptshell.share.courseware;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

public class ShareDialogHelper {

    /**
     * Builds a bottom sheet around a CourseShareLayout, with only a Cancel button under it.
     */
    public static void showShareDialog(final Activity activity, ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList,
                                       View.OnClickListener onSyncNetdiskListener, View.OnClickListener onDownloadListener) {

        final CourseShareLayout shareLayout= new CourseShareLayout(activity);
        shareLayout.setShareParams(shareBean, isLocalCourseware, isPreview, isList);
        shareLayout.setOnSyncNetdiskClick(onSyncNetdiskListener);
        shareLayout.setOnDownloadClick(onDownloadListener);

        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContentView(shareLayout);
        builder.showAtBottom(true);
        builder.setContentViewPadding(0, 0, 0, 0);
        builder.setButtonOrientation(LinearLayout.VERTICAL);

        // Cancel only dismisses the dialog and does not notify the share layout.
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

        final Dialog shareDialog = builder.show();
        shareDialog.show();

        // Wired after show() because it needs the Dialog reference. From then on, any accepted
        // button click inside the layout closes the dialog before the button's own action runs.
        shareLayout.setOnDialogDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

}
