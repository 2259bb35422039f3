/*
 * Drives the teacher-side dialogs of an interactive exercise: short self-closing notices for
 * sending, success, failure and no students online, plus three chained dialogs. After a success
 * notice closes, a progress dialog lets the teacher toggle answer progress on the server or end
 * the exercise. Ending shows a receiving notice for six seconds, and its dismissal opens an exit
 * prompt that sends the exit order and wipes stored answer data. The chained dialogs are tracked
 * in static weak references, so any instance or static caller can close them. Each show method
 * first calls hideAllDialog, closing the others that are still referenced.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.answerprogress.StudentDataManager;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;

import java.lang.ref.WeakReference;

public class SendTaskTool {

    public static final String DIALOG_PROCESS_OR_END_TASK = "showEndOrProcess";

    /**
     * Set by showEndTaskDialogWithProgress and passed to the progress dialog, where it picks the
     * first button's label and which rate flag a click sends.
     */
    private boolean showingProgress;

    /**
     * Static so the hide methods work across instances; weak so the references do not keep dialogs
     * alive. When get() returns null, the field is left as is and nothing is closed.
     */
    private static WeakReference<Dialog> sProgressDialogReference;
    private static WeakReference<AutoDismissDialogHelper> sReceivingDialogReference;
    private static WeakReference<AutoDismissDialogHelper> sExitTaskDialogReference;

    private Dialog progressDialog;
    private AutoDismissDialogHelper endHelper;
    private DialogBuilder builder;
    private AutoDismissDialogHelper recvingHelper;
    public static final String TAG = "AnswerProcessDialog";

    /**
     * 显示发送互动练习正在进行的dialog
     */
    public void showSendTaskDoingDialog(Activity activity){
        AutoDismissDialogHelper helperSend = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {
                        Log.e(TAG, "close:正在发送习题...");
                    }
                });
        helperSend.show(activity.getResources().getString(R.string.sending_an_exercise));
        // Closes itself after 2000 ms; dismissal only logs.
        helperSend.autoDismiss(2000);
    }

    /**
     * 发送互动练习成功的dialog提示
     */
    public void showSendTaskSuccessDialog(Activity activity){
        // Unlike the failure notices, closing this one opens the progress dialog.
        showSendSuccessTaskDialog(activity,activity.getString(R.string.sending_an_exercise_succeeds),R.drawable.toast_success_mark);
    }

    /**
     * 发送互动练习失败的dialog提示
     */
    public void showSendTaskFailDialog(Activity activity){
        showSendTaskDialog(activity,activity.getString(R.string.sending_an_exercise_failed),R.drawable.ic_fail);
    }

    /**
     * 没有学生情况的提示
     */
    public void showSendTaskNoStudentDialog(Activity activity){
        showSendTaskDialog(activity,activity.getString(R.string.no_students_currently_online),R.drawable.ic_fail);
    }

    /**带进度结构的结束弹框**/
    public void showEndTaskDialogWithProgress(Activity activity, boolean isShowingProgress){
        showingProgress = isShowingProgress;
        showProgressAndEndDialog(activity, showingProgress);
    }

    /**
     * Shared by the failure and no-students notices; dismissal only logs the text.
     */
    private void showSendTaskDialog(Activity activity, final String text, int imgId) {
        AutoDismissDialogHelper dialogFail = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {
                        Log.e(TAG, "close:" + text);
                    }
                });
        dialogFail.show(text, imgId, false);
        dialogFail.autoDismiss(2000);
    }

    private void showSendSuccessTaskDialog(final Activity activity, final String text, int imgId) {
        AutoDismissDialogHelper dialogFail = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {
                        Log.e(TAG, "close:" + text);
                        // A fresh instance is enough because the dialogs it shows are registered
                        // in the static references, which the static hide methods use.
                        SendTaskTool sendTaskTool = new SendTaskTool();
                        sendTaskTool.showEndTaskDialogWithProgress(activity, false);
                    }
                });
        dialogFail.show(text, imgId, false);
        dialogFail.autoDismiss(2000);
    }


    /**
     * 取消答题
     */
    public void showExitTaskDialog(Activity activity) {
        // 先隐藏所有dialog
        hideAllDialog();
        // Any progress or receiving dialog has already been closed, so only this prompt remains.
        endHelper = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {
                        Log.e(TAG, "close:退出答题");
                    }
                });
        endHelper.show(activity.getResources().getString(R.string.exit_answer), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is closed before the exit order is sent. Both answer stores are then
                // cleared and the received-image path is deleted if it exists, so no answers from
                // this exercise remain in memory or on disk.
                hideCurrentExitTaskDialog();

                TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractCourseTrainingExit();
                //答题退出，删除答题的数据
                StudentDataManager.contentData.clear();
                StudentDataManager.contentDataLast.clear();
                if (FileUtils.isFileExist(FilePathUtils.IMAGE_CONTENT_RECV_PATH)) {
                    FileUtils.delectFiles(FilePathUtils.IMAGE_CONTENT_RECV_PATH);
                }
            }
        });
        // The reference is stored only after show returns.
        sExitTaskDialogReference = new WeakReference<>(endHelper);
    }

    /**
     * 隐藏退出答题的dialog
     */
    public void hideExitTaskDialog(){
        hideCurrentExitTaskDialog();
    }

    /**
     * 显示接收习题dialog
     */
    public void showRecvingTaskAnswerDialog(final Activity activity) {
        // Closing the progress dialog here leaves only the receiving notice on screen.
        hideAllDialog();
        recvingHelper = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {
                        hideCurrentReceivingDialog();
                        // recvingHelper is assigned before show, so the check passes when this
                        // callback runs. The static reference is cleared first, then the exit
                        // prompt opens, and it calls hideAllDialog again.
                        if (recvingHelper != null) {
                            showExitTaskDialog(activity);//接收提示关闭后，出现退出答题弹窗
                        }
                    }
                });
        // Registered before show, unlike the exit prompt.
        sReceivingDialogReference = new WeakReference<>(recvingHelper);
        recvingHelper.show(activity.getResources().getString(R.string.receive_the_exercise));
        // The receiving notice stays for 6000 ms before the exit prompt takes over.
        recvingHelper.autoDismiss(6000);
    }

    /**
     * 隐藏接收提示的dialog
     */
    public void hideRecvingTaskAnswerDialog() {
        hideCurrentReceivingDialog();
    }

    /**
     * 进度dialog
     *
     * @param showingProgress 是否正在显示答题进度
     */
    public void showProgressAndEndDialog(final Activity activity, final boolean showingProgress) {
        hideAllDialog();
        builder = new DialogBuilder(activity);
        // The label follows the flag captured at build time: true gives hide_progress, false gives
        // progress_of_the_answer. A click sends the opposite rate flag (true sends false), but the
        // dialog keeps its label and flag as built.
        progressDialog = builder.setContent(new IButton() {
            @Override
            public String getLabel() {
                String btnStr = activity.getString(R.string.progress_of_the_answer);
                if (showingProgress) {
                    btnStr = activity.getString(R.string.hide_progress);
                }
                return btnStr;
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                if (showingProgress) {
                    TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractCourseTrainingRate(false);
                } else {
                    TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractCourseTrainingRate(true);
                }

            }
        }).setButtonOrientation(LinearLayout.VERTICAL).addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.answer_progress_finish);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Ending closes this dialog and starts the receiving notice, then sends
                // SendInteractCourseTraining(false).
                hideCurrentProgressDialog();
                showRecvingTaskAnswerDialog(activity);
                TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractCourseTraining(false);//结束答题
            }

        }).build();//结束答题后进入接收dialog状态

        sProgressDialogReference = new WeakReference<>(progressDialog);
        // Not cancelable, so the back key cannot close it; only its buttons or the hide methods
        // do.
        progressDialog.setCancelable(false);
        // If show throws, for example on a finished activity's window, the error is printed and
        // the reference to the unshown dialog stays registered.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏答题过程中的dialog
     */
    public void hideProgressAndEndDialog() {
        hideCurrentProgressDialog();
    }

    /**
     * 隐藏进度dialog
     */
    public static void hideCurrentProgressDialog() {
        // The reference is cleared only when the dialog was still alive and got dismissed; the two
        // hide methods below follow the same rule.
        if (sProgressDialogReference != null) {
            Dialog dialog = sProgressDialogReference.get();
            if (dialog != null) {
                dialog.dismiss();
                sProgressDialogReference = null;
            }
        }
    }

    /**
     * 隐藏接收提示dialog
     */
    public static void hideCurrentReceivingDialog() {
        if (sReceivingDialogReference != null) {
            AutoDismissDialogHelper helper = sReceivingDialogReference.get();
            if (helper != null) {
                helper.closeDialog();
                sReceivingDialogReference = null;
            }
        }
    }

    /**
     * 隐藏退出答题的dialog
     */
    public static void hideCurrentExitTaskDialog() {
        if (sExitTaskDialogReference != null) {
            AutoDismissDialogHelper helper = sExitTaskDialogReference.get();
            if (helper != null) {
                helper.closeDialog();
                sExitTaskDialogReference = null;
            }
        }
    }

    /**
     * 隐藏所有互动练习有关的弹窗
     */
    public static void hideAllDialog(){
        hideCurrentProgressDialog();
        hideCurrentReceivingDialog();
        hideCurrentExitTaskDialog();
    }
}
