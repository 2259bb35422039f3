/*
 * Reacts to answer-progress close events by resetting StudentDataManager's shown flag and showing
 * or hiding SendTaskTool dialogs. It also turns a stopped-play status into an EndPPTPlay close
 * event. execute does nothing, so this class works only through its EventBus handlers between
 * create and destroy.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.event.AnswerProcessCloseEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.tools.answerprogress.StudentDataManager;
import com.nd.pptshell.tools.interactclass.SendTaskTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题进度命令
 *
 */
public class AnswerProgressCommand extends BaseCommand {

    public AnswerProgressCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AnswerProcessCloseEvent event) {
        SendTaskTool sendTaskTool = new SendTaskTool();
        // Two cases reset the shown flag. NoTaskComeFromHelper shows the exit dialog, and
        // EndPPTPlay hides all three dialogs. Countdown end shows the end dialog with progress,
        // and count over shows the receiving-answers dialog.
        switch (event.endState) {
            case NoTaskComeFromHelper:
                StudentDataManager.setIsHasShowed(false);
                sendTaskTool.showExitTaskDialog(activity);
                break;
            case EndPPTPlay:
                StudentDataManager.setIsHasShowed(false);
                sendTaskTool.hideProgressAndEndDialog();
                sendTaskTool.hideRecvingTaskAnswerDialog();
                sendTaskTool.hideExitTaskDialog();
                break;
            case EndStartCountDown:
                new SendTaskTool().showEndTaskDialogWithProgress(activity, false);
                break;
            case EndPPTCountOver:
                new SendTaskTool().showRecvingTaskAnswerDialog(activity);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PPTPlayStatusEvent event) {
        // Only a stopped status (false) acts; the posted event comes back into
        // onEvent(AnswerProcessCloseEvent) above.
        if (!event.getStatus()){
            AnswerProcessCloseEvent eventEnd =
                    new AnswerProcessCloseEvent(AnswerProcessCloseEvent.EndState.EndPPTPlay);
            EventBus.getDefault().post(eventEnd);
        }
    }

    @Override
    public void create() {
        super.create();
        // There is no isRegistered guard, so create must run only once before destroy; EventBus
        // rejects a second registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

}
