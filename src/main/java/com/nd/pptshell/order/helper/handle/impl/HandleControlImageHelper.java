package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.QuickTransferControlEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * A picture sent to the PC was changed there: the operation (4), the page (4), its value (4).
 */
public class HandleControlImageHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        EventBus.getDefault().post(new QuickTransferControlEvent(ByteUtil.byte2Int(padding, 0),
                ByteUtil.byte2Int(padding, 4), padding.length >= 12 ? ByteUtil.byte2Int(padding, 8) : 0));
    }
}
