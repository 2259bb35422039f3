/*
 * Wraps a timer report from the PC into a TimerEvent, with the type from byte 0 and the command
 * from byte 4. The bytes from offset 8 on are left raw, for subscribers to decode according to
 * that type and command.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.TimerEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Timer tick of the PC's timer: its type (4), the command (4), the data.
 */
public class HandleTimerHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        TimerEvent event = new TimerEvent();
        event.type = ByteUtil.byte2Int(padding, 0);
        event.cmd = ByteUtil.byte2Int(padding, 4);
        event.padding = HandleHelperUtil.rest(padding, 8);
        EventBus.getDefault().post(event);
    }
}
