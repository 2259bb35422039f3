/*
 * Runs a quick-answer session through two static dialogs, each held in its own field so at most
 * one of each exists. showQuickAnswering shows an in-progress dialog that closes itself after
 * three seconds. When it closes, and only if the connection is still up, showReStartAndCloseDialog
 * opens a dialog that cannot be cancelled. Tapping its text dismisses it and sends
 * SendInteractAnswer(false) through TalkWithServer.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.content.IContent;

public class QuickAnswerTool {

    private static Dialog restartDialog;
    private static AutoDismissDialogHelper answeringDialog;

    public static void dismissQuickAnswering() {
        if (answeringDialog != null) {
            answeringDialog.closeDialog();
            answeringDialog = null;
        }
    }

    public static void showQuickAnswering(final Activity activity) {
        // Closes any in-progress dialog still open, so a repeated call replaces it instead of
        // stacking a second one.
        dismissQuickAnswering();
        answeringDialog = new AutoDismissDialogHelper(activity, new AutoDismissDialogHelper.Callback() {
            @Override
            public void OnClick(Dialog dialog) {
            }

            @Override
            public void onAfterDismiss() {
                // Skips the follow-up dialog when the connection dropped during the three seconds.
                if (GlobalParams.isConnected()) {
                    showReStartAndCloseDialog(activity);
                }
            }

        });

        answeringDialog.show(activity.getResources().getString(R.string.answer_in_progress));
        answeringDialog.autoDismiss(3 * 1000);
    }

    public static void dismissRestartDialog() {
        if (restartDialog != null) {
            restartDialog.dismiss();
            restartDialog = null;
        }
    }

    public static void showReStartAndCloseDialog(final Activity activity) {

        // A restart dialog that is already visible is kept as is, so repeated triggers do not
        // rebuild it.
        if ((restartDialog != null) && restartDialog.isShowing()) {
            return;
        }

        dismissRestartDialog();
        restartDialog = new DialogBuilder(activity).setContent(new IContent() {
            @Override
            public View getView() {
                View contentView = activity.getLayoutInflater().inflate(R.layout.view_dialog_default_content, null);
                TextView textView = (TextView) contentView.findViewById(R.id.content_txt);
                // The text is limited to one line, and ScrollingMovementMethod lets longer text
                // scroll inside that line.
                textView.setMaxLines(1);
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setText(activity.getString(com.nd.pptshell.R.string.close_answer));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because the dialog is not cancelable, tapping this text is the only way
                        // the dialog offers to close it.
                        restartDialog.dismiss();
                        TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractAnswer(false);
                    }
                });
                return contentView;
            }
        }).build();

        restartDialog.setCancelable(false);
        restartDialog.show();
    }

}
