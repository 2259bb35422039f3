/*
 * Has no fields; receiving this type is itself the signal.
 */
package com.nd.pptshell.shortvideo.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 播放短视频
 */
public class ShortVideoStartPlayEvent {
    public ShortVideoStartPlayEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
