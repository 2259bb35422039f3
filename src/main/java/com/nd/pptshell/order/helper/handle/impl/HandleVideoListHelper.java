/*
 * Parses the JSON text at the start of the padding into a PPTPageVideoInfo with Gson and posts it
 * in a VideoControlEvent.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.google.gson.Gson;
import com.nd.pptshell.event.VideoControlEvent;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.tools.vedioplayer.PPTPageVideoInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The videos on the shown slide: PPTPageVideoInfo as 0-ended JSON.
 */
public class HandleVideoListHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        PPTPageVideoInfo info = new Gson().fromJson(HandleHelperUtil.text(msgHeader.getPadding(), 0), PPTPageVideoInfo.class);
        // Gson returns null for empty JSON text. When that happens, nothing is posted, rather than
        // an event holding a null info.
        if (info != null) {
            EventBus.getDefault().post(new VideoControlEvent(info));
        }
    }
}
