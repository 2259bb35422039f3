package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PullResultEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Whether the file the phone asked the PC to pull exists there (1) or not.
 */
public class HandlePullResultHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        EventBus.getDefault().post(new PullResultEvent(ByteUtil.byte2Int(padding, 0) == 1));
    }
}
