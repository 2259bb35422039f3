/*
 * Reads the first int of a PC message as the magnifier's state and posts it as a
 * MagnifyingGlassStatusEvent.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.MagnifyingGlassStatusEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Magnifier opened (1) or closed (0) on the PC.
 */
public class HandleMagnifierHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // Only exactly 1 counts as open. Zero and every other value post closed.
        EventBus.getDefault().post(new MagnifyingGlassStatusEvent(ByteUtil.byte2Int(padding, 0) == 1));
    }
}
