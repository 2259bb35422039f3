/*
 * Marks the slide show as running by setting the shared play-status flag before posting a
 * PPTPlayStatusEvent. The flag is already true for any subscriber that reads it.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * The PC started the slide show.
 */
public class HandlePlayBeginHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        ConstantUtils.PPT_PLAY_STATUS = true;
        EventBus.getDefault().post(new PPTPlayStatusEvent(true, false));
    }
}
