/*
 * Decodes an incoming recording-control message and turns it into a sticky event on the default
 * EventBus. The sub-command code is read from the first four bytes of the header padding and
 * mapped through PPTShellAudioRecordOrder.parse. Each recognised command posts its own event type,
 * and only the controller command carries an extra value. Because the events are sticky, a
 * subscriber that registers later still receives the most recent event of each type.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.RecordCancelEvent;
import com.nd.pptshell.event.RecordControllerEvent;
import com.nd.pptshell.event.RecordControllerQueryEvent;
import com.nd.pptshell.event.RecordCtrllerQuerEchoEvent;
import com.nd.pptshell.event.RecordExitEvent;
import com.nd.pptshell.event.RecordFinishEvent;
import com.nd.pptshell.event.RecordOpenEvent;
import com.nd.pptshell.event.RecordResumeEvent;
import com.nd.pptshell.event.RecordStartEvent;
import com.nd.pptshell.event.RecordSuspendEvent;
import com.nd.pptshell.order.PPTShellAudioRecordOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音批注相关消息解析
 */
public class HandleAudioRecordHelper extends AHandleHelper {


    @Override
    public void handle(MsgHeader header) {
        RecordOpenEvent openEvent;
        RecordStartEvent startEvent;
        RecordSuspendEvent suspendEvent;
        RecordResumeEvent resumeEvent;
        RecordFinishEvent finishEvent;
        RecordExitEvent exitEvent;
        RecordControllerQueryEvent controllerQueryEvent;
        RecordCtrllerQuerEchoEvent ctrllerQuerEchoEvent;
        RecordControllerEvent controllerEvent;
        RecordCancelEvent recordCancelEvent;


        // The padding needs at least 4 bytes for the code, and 8 when the command is
        // RCO_CONTROLLER; ByteUtil.byte2Int defines the byte order.
        byte[] paddings = header.getPadding();
        int subMajor = ByteUtil.byte2Int(paddings, 0);
        // An unrecognised code parses to RCO_NONE, which no case handles, so the message falls
        // through to default and posts nothing.
        PPTShellAudioRecordOrder recordOrder = PPTShellAudioRecordOrder.parse(subMajor);

        switch (recordOrder) {
            case RCO_OPEN:
                openEvent = new RecordOpenEvent();
                // postSticky replaces any earlier sticky event of the same type, so a late
                // subscriber sees only the latest open request.
                EventBus.getDefault().postSticky(openEvent);
                break;
            case RCO_START:
                startEvent = new RecordStartEvent();
                EventBus.getDefault().postSticky(startEvent);
                break;
            case RCO_SUSPEND:
                suspendEvent = new RecordSuspendEvent();
                EventBus.getDefault().postSticky(suspendEvent);
                break;
            case RCO_RESUME:
                resumeEvent = new RecordResumeEvent();
                EventBus.getDefault().postSticky(resumeEvent);
                break;
            case RCO_FINISH:
                finishEvent = new RecordFinishEvent();
                EventBus.getDefault().postSticky(finishEvent);
                break;
            case RCO_EXIT:
                exitEvent = new RecordExitEvent();
                EventBus.getDefault().postSticky(exitEvent);
                break;
            case RCO_CONTROLLER_QUERY:
                controllerQueryEvent = new RecordControllerQueryEvent();
                EventBus.getDefault().postSticky(controllerQueryEvent);
                break;
            case RCO_CTRLLER_QUERY_ECHO:
                ctrllerQuerEchoEvent = new RecordCtrllerQuerEchoEvent();
                EventBus.getDefault().postSticky(ctrllerQuerEchoEvent);
                break;
            case RCO_CONTROLLER:
                controllerEvent = new RecordControllerEvent();
                // The action is the second 4-byte field of the padding, at offset 4, and
                // subscribers read it from the event's action field.
                controllerEvent.action = ByteUtil.byte2Int(paddings, 4);
                EventBus.getDefault().postSticky(controllerEvent);
                break;

            case RCO_CANCEL:
                recordCancelEvent = new RecordCancelEvent();
                EventBus.getDefault().postSticky(recordCancelEvent);
                break;

            default:
                break;
        }

    }
}
