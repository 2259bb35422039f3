/*
 * Turns an incoming image-brush message into an ImageTransferBrushEvent on the default EventBus,
 * using the int at the start of the padding as the ordinal of a PPTShellControlImageBrushOrder
 * constant.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.ImageTransferBrushEvent;
import com.nd.pptshell.order.PPTShellControlImageBrushOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理图片画刷
 *
 */
public class HandleImageBrushHelper extends AHandleHelper {
    @Override
    public void handle(MsgHeader msgHeader) {
        int val = ByteUtil.byte2Int(msgHeader.getPadding(), 0);

        PPTShellControlImageBrushOrder[] orders = PPTShellControlImageBrushOrder.values();
        // Codes outside the enum's ordinal range are dropped silently; for example, 2 selects the
        // third constant.
        if (val < 0 || val >= orders.length) {
            return;
        }

        PPTShellControlImageBrushOrder code = PPTShellControlImageBrushOrder.values()[val];
        ImageTransferBrushEvent imageTransferBrushEvent = new ImageTransferBrushEvent(code);
        EventBus.getDefault().post(imageTransferBrushEvent);
    }
}
