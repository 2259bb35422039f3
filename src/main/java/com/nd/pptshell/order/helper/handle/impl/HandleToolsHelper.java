package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * The PC enables or disables a tool of the phone's menu: pairs of tool id (4) and enabled (4).
 */
public class HandleToolsHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        for (int i = 0; i + 8 <= padding.length; i += 8) {
            EventBus.getDefault().post(new UpdateMenuStateEvent(ByteUtil.byte2Int(padding, i), ByteUtil.byte2Int(padding, i + 4) == 1));
        }
    }
}
