/*
 * Stores the PC's slide zoom in shared GlobalParams fields, then posts a bare
 * GestureOperatorEvent. Subscribers therefore read the new scale and centre from GlobalParams, not
 * from the event.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.GestureOperatorEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Zoom of the slide on the PC: scale, centre x, centre y (floats).
 */
public class HandleGestureOperatorHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // All three fields are written before the post, so a subscriber handling the event finds
        // the whole new zoom in place.
        GlobalParams.pptScale = ByteUtil.byte2Float(padding, 0);
        GlobalParams.xCenter = ByteUtil.byte2Float(padding, 4);
        GlobalParams.yCenter = ByteUtil.byte2Float(padding, 8);
        EventBus.getDefault().post(new GestureOperatorEvent());
    }
}
