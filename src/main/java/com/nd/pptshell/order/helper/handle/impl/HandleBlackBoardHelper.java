package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.BlackboardRecvPcDataEvent;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Blackboard state from the PC: the PPTShellBlackboardOrder code (4); page info carries the current page and the page count, other orders their raw data.
 */
public class HandleBlackBoardHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        int order = ByteUtil.byte2Int(padding, 0);
        if (order == PPTShellBlackboardOrder.BLACKBOARD_P2M_PAGEINFO.ordinal() && padding.length >= 12) {
            EventBus.getDefault().post(new BlackboardRecvPcDataEvent(order, ByteUtil.byte2Int(padding, 4), ByteUtil.byte2Int(padding, 8)));
        } else {
            EventBus.getDefault().post(new BlackboardRecvPcDataEvent(order, HandleHelperUtil.rest(padding, 4)));
        }
    }
}
