/*
 * Stores the size of the slide shown on the PC and the size of the PC's screen, as four ints at
 * bytes 0, 4, 8 and 12, in shared fields. It then posts a PptSizeChangeEvent that carries no data,
 * so subscribers read those fields.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PptSizeChangeEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Size of the shown slide on the PC: width (4), height (4); then the PC's screen: width (4),
 * height (4).
 */
public class HandleSlidePlaySizeHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // Each pair is width then height: a 1280x720 slide on a 1920x1080 screen arrives as 1280,
        // 720, 1920, 1080.
        ConstantUtils.REMOTE_PPT_WIDTH = ByteUtil.byte2Int(padding, 0);
        ConstantUtils.REMOTE_PPT_HEIGHT = ByteUtil.byte2Int(padding, 4);
        ConstantUtils.REMOTE_SCREEN_WIDTH = ByteUtil.byte2Int(padding, 8);
        ConstantUtils.REMOTE_SCREEN_HEIGHT = ByteUtil.byte2Int(padding, 12);
        EventBus.getDefault().post(new PptSizeChangeEvent());
    }
}
