package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PPTThumbUpdateEvent;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * The slides changed on the PC, so the thumbnails must be fetched again.
 */
public class HandlePptImageUpdateHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        EventBus.getDefault().post(new PPTThumbUpdateEvent(true));
    }
}
