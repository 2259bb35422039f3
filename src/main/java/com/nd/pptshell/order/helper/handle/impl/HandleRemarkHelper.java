/*
 * Posts the speaker notes of one slide as a sticky PPTRemarkEvent, with the page from the first
 * four bytes and the notes from the text at byte 4. A notes screen registering later still gets
 * the last notes sent.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.PPTRemarkEvent;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Speaker notes of a slide: the page (4), then the notes 0-ended.
 */
public class HandleRemarkHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        EventBus.getDefault().postSticky(new PPTRemarkEvent(ByteUtil.byte2Int(padding, 0), HandleHelperUtil.text(padding, 4)));
    }
}
