/*
 * Follows the PC to another slide. It stores the page from the first four bytes as the current
 * page and moves the shown thumbnail to it. It then posts an empty SlideChangeEvent, whose
 * subscribers read the new numbers from GlobalParams.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * The PC shows another slide (play or preview): the 1-based page (4).
 */
public class HandleSlideChengeHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        GlobalParams.pptCurPageNum = ByteUtil.byte2Int(padding, 0);
        // The thumbnail page is kept in step the same way as in the presentation info push.
        GlobalParams.showingThumbPageNum = GlobalParams.pptCurPageNum;
        EventBus.getDefault().post(new SlideChangeEvent());
    }
}
