/*
 * Routes the random roll-call screens using shared flags and does not keep any state of its own.
 * It reads static flags in ConstantUtils and App.isActFinish to decide whether to open the drawing
 * screen. It can also show a two-second failure notice. It either launches the display screen with
 * a student list or, when that screen is already up, hands the list over as an EventBus event.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.RandomDisplayActivity;
import com.nd.pptshell.RandomDrawingActivity;
import com.nd.pptshell.bean.StudentInfo;
import com.nd.pptshell.event.RandomStudentListEvent;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SendRandomTool {
    public static void showSendRondomDialog(Activity activity) {
        // When the drawing screen is flagged alive, the call does nothing at all.
        if (!ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE) {//如果点名页面不存在
            if (!ConstantUtils.PPT_PLAY_STATUS) {//PPT不在播放
                ToastHelper.showShortToast(activity, R.string.toast_please_play_ppt);
            } else if (App.isActFinish(RandomDrawingActivity.class)) {
                Intent intent = new Intent(activity, RandomDrawingActivity.class);
                activity.startActivity(intent);
            }
        }
    }


    /**
     * 点名失败弹窗
     *
     * @param msg     点名失败的提示消息
     */
    public void showRanddomFailDialog(Activity context, String msg) {
        showPushScreenDialog(context, msg, R.drawable.ic_fail);
    }

    /**
     * Clicking and dismissing do nothing here; the notice closes itself 2000 ms after it is shown.
     */
    private void showPushScreenDialog(Activity activity, final String text, int imgId) {
        AutoDismissDialogHelper dialogHelper = new AutoDismissDialogHelper(activity,
                new AutoDismissDialogHelper.Callback() {
                    @Override
                    public void OnClick(Dialog dialog) {

                    }

                    @Override
                    public void onAfterDismiss() {

                    }
                });
        dialogHelper.show(text, imgId, false);
        dialogHelper.autoDismiss(2000);
    }


    public static void showRandomDisplayAct(Context context, ArrayList<StudentInfo> arrayList) {
        // If the display activity is not finished, the list is posted as a RandomStudentListEvent
        // instead of starting another instance.
        if (App.isActFinish(RandomDisplayActivity.class)) {
            //随机展示页不在前台
            Intent intent = new Intent(context, RandomDisplayActivity.class);
            // A null list starts the screen without the "random_list" extra, while the event
            // branch passes null on unchanged.
            if (arrayList!=null){
                intent.putParcelableArrayListExtra("random_list", arrayList);
            }
            // FLAG_ACTIVITY_NEW_TASK lets the start work when the given Context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            EventBus.getDefault().post(new RandomStudentListEvent(arrayList));
        }
    }
}
