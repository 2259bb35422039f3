/*
 * Shows one of four fixed push-screen notices: in progress with no icon, success, failure, and no
 * students online. Each notice gets its own AutoDismissDialogHelper that back and outside touches
 * cannot close and that closes itself 2000 ms after showing. Because every call builds a new
 * helper, a later notice does not close an earlier one.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.app.Dialog;

import com.nd.pptshell.R;

/**
 * Notices of pushing the PC screen to the students' devices.
 */
public class PushScreenTool {

    public void showPushScreenDoingDialog(Activity activity) {
        showPushScreenDialog(activity, activity.getString(R.string.push_screen_doing), 0);
    }

    public void showPushScreenSuccessDialog(Activity activity) {
        showPushScreenDialog(activity, activity.getString(R.string.push_screen_success), R.drawable.toast_success_mark);
    }

    public void showPushScreenFailDialog(Activity activity) {
        showPushScreenDialog(activity, activity.getString(R.string.push_screen_fail), R.drawable.ic_fail);
    }

    public void showPushScreenNoStudentDialog(Activity activity) {
        showPushScreenDialog(activity, activity.getString(R.string.no_students_currently_online), R.drawable.ic_fail);
    }

    private void showPushScreenDialog(Activity activity, String text, int imgId) {
        // Both callbacks are empty, so taps on the text and the end of the dialog are ignored.
        AutoDismissDialogHelper dialogHelper = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {
                    }

                    @Override
                    public void onAfterDismiss() {
                    }
                });
        dialogHelper.setUniqueName("PushScreenDialog");
        dialogHelper.show(text, imgId, false);
        dialogHelper.autoDismiss(2000);
    }
}
