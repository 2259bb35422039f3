/*
 * Applies the presentation info push to the shared state: the page count from byte 0, the current
 * page from byte 4 and the file name from the text starting at byte 8. It then tells subscribers.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PptInfoEvent;
import com.nd.pptshell.event.PptPageCountChangeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Presentation info push: page count (4), current page (4), the file name 0-ended.
 */
public class HandlePptInfoHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        GlobalParams.pptTotalPageNum = ByteUtil.byte2Int(padding, 0);
        GlobalParams.pptCurPageNum = ByteUtil.byte2Int(padding, 4);
        // The shown thumbnail is moved to the current page, so the thumbnail strip starts where
        // the PC is.
        GlobalParams.showingThumbPageNum = GlobalParams.pptCurPageNum;
        GlobalParams.pptFileName = HandleHelperUtil.text(padding, 8);
        // The info event is sticky, so a screen registering later still gets it; the page-count
        // event is a plain post and reaches only current subscribers.
        EventBus.getDefault().postSticky(new PptInfoEvent());
        EventBus.getDefault().post(new PptPageCountChangeEvent());
    }
}
