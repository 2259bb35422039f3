/*
 * Shows two modal dialogs over a given activity, both built with DialogBuilder. The login tip
 * dialog is built fresh on every call and records analytics events when it is shown and when it is
 * closed. Its cancel button only dismisses, while its login button opens UserLoginActivity for a
 * result. The "not supported" dialog is cached in a static field so repeated calls reuse the open
 * instance. Its button and its dismiss listener both clear that field, so the next call after it
 * closes builds a new one.
 */
package com.nd.pptshell.courseware.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.user.login.UserLoginActivity;

/**
 * Static helpers only; the cached dialog outlives the call and keeps a reference to the activity
 * that built it.
 */
public class DialogUtil {

    /**
     * Holds the one open "not supported" dialog so repeated calls reuse it instead of stacking new
     * ones. It is cleared whenever the dialog is dismissed.
     */
    private static Dialog notSupportCoursewareDialog;

    /**
     * No caching here, so calling this twice stacks two login tip dialogs and logs two show
     * events.
     */
    public static void showLoginTipDialog(final Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContent(activity.getString(R.string.courseware_dialog_tips_no_login));
        builder.addButton(new IButton() {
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
                    dialog.dismiss();
                    // The flag true marks a close through the cancel button; the login button
                    // passes false below.
                    DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(true);
                }
                });
        builder.addButton(new IButton() {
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
                    dialog.dismiss();
                    // Because the dialog is dismissed first, the login screen opens over the bare
                    // activity, and its result comes back to that activity's onActivityResult.
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    // request code for the login result
                    activity.startActivityForResult(intent, 242);
                    DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(false);
                }
                });
        builder.build().show();

        // data analysis -- event: 登陆提示框展示
        UserDataHelper.LoginTipEntrance from = UserDataHelper.LoginTipEntrance.SYNC_NET_DISK;
        // Logged after show(), so a show event is recorded each time a dialog is actually built
        // and displayed.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventShowLoginTipDialog(from);
    }

    /**
     * 展示不支持的课件库云操作方法
     */
    public static void showNotSupportCoursewareDialog(final Activity activity) {
        // The dialog is built only when none is cached. Later calls reuse it only while it is
        // still open, since its dismissal clears the cache.
        if (null == notSupportCoursewareDialog) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(new ITitle() {

                @Override
                public boolean isWarning() {
                    return true;
                }

                @Override
                public String getTitle() {
                    return activity.getString(R.string.courseware_download_failed);
                }

                @Override
                public String getSubTitle() {
                    // No subtitle is given, so only the warning title and the content text are
                    // set.
                    return null;
                }

                @Override
                public int getColor() {
                    return 0;
                }
            });
            builder.setContent(activity
                    .getString(R.string.courseware_not_support_courseware_lib_func));
            builder.addButton(new IButton() {

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public String getLabel() {
                    return activity.getString(R.string.dlg_understand);
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Clearing the field makes the next call build a new dialog. Any other way
                    // of closing the dialog clears the field through its dismiss listener.
                    if (notSupportCoursewareDialog != null) {
                        notSupportCoursewareDialog.dismiss();
                        notSupportCoursewareDialog = null;
                    }
                }
            });
            // builder.show() both displays the dialog and returns it, so the listener below is
            // attached only after it is already on screen.
            notSupportCoursewareDialog = builder.show();
            notSupportCoursewareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps a late dismiss callback from an older dialog from
                    // clearing a newer one that has since been cached.
                    if (notSupportCoursewareDialog == dialog) {
                        notSupportCoursewareDialog = null;
                    }
                }
            });
        } else {
            // This branch is reached only while a cached dialog exists, for example after hide(),
            // which hides it without dismissing it; show() brings it back rather than building a
            // second one.
            if (!notSupportCoursewareDialog.isShowing()) {
                notSupportCoursewareDialog.show();
            }
        }

    }

}
