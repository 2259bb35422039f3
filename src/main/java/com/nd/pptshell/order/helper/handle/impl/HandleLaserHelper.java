/*
 * Reads the laser order code and the list of ints that follows it from a PC message, and posts
 * both in one LaserColorListEvent.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.LaserColorListEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Laser pointer settings from the PC: the order (4), then a list of ints (colours).
 */
public class HandleLaserHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // The count is the number of whole 4-byte groups after the code, and trailing bytes are
        // ignored. For example, 15 bytes give (15-4)/4=2 ints, and fewer than 8 bytes give none.
        int[] values = new int[Math.max(0, (padding.length - 4) / 4)];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteUtil.byte2Int(padding, 4 + i * 4);
        }
        EventBus.getDefault().post(new LaserColorListEvent(ByteUtil.byte2Int(padding, 0), values));
    }
}
