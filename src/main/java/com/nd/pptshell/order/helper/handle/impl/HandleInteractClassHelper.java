package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.InteractClassEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Interactive-class tools on the PC: the tool (4), the step (4), the step's data; the event keeps
 * the whole padding.
 */
public class HandleInteractClassHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        InteractClassEvent event = new InteractClassEvent();
        event.type = ByteUtil.byte2Int(padding, 0);
        event.cmd = ByteUtil.byte2Int(padding, 4);
        event.padding = padding; // the readers take the step's data from byte 8
        EventBus.getDefault().post(event);
    }
}
