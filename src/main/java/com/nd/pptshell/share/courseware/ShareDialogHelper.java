/*
 * Builds and shows the courseware share dialog. Each shorter showShareDialog overload fills in
 * defaults and delegates, ending in the full form. The full form configures a CourseShareLayout,
 * places it at the bottom of a DialogBuilder dialog with a Cancel button, and links the layout's
 * dismiss hook to that dialog.
 */
package com.nd.pptshell.share.courseware;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

public class ShareDialogHelper {

    public static void showShareDialog(final Activity activity, ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList,
                                       View.OnClickListener onSyncNetdiskListener, View.OnClickListener onDownloadListener) {
        // Defaults isShareByWechatMina to true.
        showShareDialog(activity, shareBean, isLocalCourseware, isPreview, isList, true, onSyncNetdiskListener, onDownloadListener);
    }

    /**
     * The resource library's form: isShareByWechatMina picks the WeChat mini-program card (true)
     * or a plain WeChat link (false) for the WeChat entry.
     */
    public static void showShareDialog(final Activity activity, ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList,
                                       boolean isShareByWechatMina,
                                       View.OnClickListener onSyncNetdiskListener, View.OnClickListener onDownloadListener) {
        // Defaults both extra flags to false and moreOperateOptions to null.
        showShareDialog(activity, shareBean, isLocalCourseware, isPreview, isList, false, false, isShareByWechatMina,
                null, onSyncNetdiskListener, onDownloadListener);
    }

    /**
     * The resource library's form with two flags of its own (not used by this share panel) before
     * isShareByWechatMina.
     */
    public static void showShareDialog(final Activity activity, ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList,
                                       boolean flag4, boolean flag5, boolean isShareByWechatMina,
                                       View.OnClickListener onSyncNetdiskListener, View.OnClickListener onDownloadListener) {
        // Passes null options, so the share entries stay as the layout sets them.
        showShareDialog(activity, shareBean, isLocalCourseware, isPreview, isList, flag4, flag5, isShareByWechatMina,
                null, onSyncNetdiskListener, onDownloadListener);
    }

    /**
     * The full form. moreOperateOptions may turn the share entries off (shareEnable false).
     */
    public static void showShareDialog(final Activity activity, ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList,
                                       boolean flag4, boolean flag5, boolean isShareByWechatMina,
                                       MoreOperateOptions moreOperateOptions,
                                       View.OnClickListener onSyncNetdiskListener, View.OnClickListener onDownloadListener) {

        final CourseShareLayout shareLayout= new CourseShareLayout(activity);
        // setShareParams runs before hideShareEntries, so hiding can override the visibility it
        // chooses.
        shareLayout.setShareParams(shareBean, isLocalCourseware, isPreview, isList);
        shareLayout.setShareByWechatMina(isShareByWechatMina);
        // Null options, or options with sharing enabled, leave the share entries shown.
        if (moreOperateOptions != null && !moreOperateOptions.isShareEnable()) {
            shareLayout.hideShareEntries();
        }
        shareLayout.setOnSyncNetdiskClick(onSyncNetdiskListener);
        shareLayout.setOnDownloadClick(onDownloadListener);

        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContentView(shareLayout);
        builder.showAtBottom(true);
        builder.setContentViewPadding(0, 0, 0, 0);
        builder.setButtonOrientation(LinearLayout.VERTICAL);

        // The only dialog button, non-default, which simply dismisses the dialog.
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

        // Set after the dialog exists, because the hook needs the shareDialog reference; the
        // layout skips the hook while it is null.
        shareLayout.setOnDialogDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

}
