/*
 * Event carrying the PPTPageVideoInfo that describes the video operation to run; subscribers read
 * it from videoInfo.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.vedioplayer.PPTPageVideoInfo;
import com.nd.sdp.imapp.fix.Hack;

public class VideoControlEvent extends BaseEvent {
    //点击视频开关按钮的具体操作, 而非点击操作触发
    public PPTPageVideoInfo videoInfo;

    public VideoControlEvent(PPTPageVideoInfo info) {
        this.videoInfo = info;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
