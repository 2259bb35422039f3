/*
 * Has no fields, so the event's type alone carries the whole message.
 */
package com.nd.pptshell.shortvideo.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 短视频网络状态改变事件
 *
 */
public class ShortVideoNetworkChangeEvent {
    public ShortVideoNetworkChangeEvent(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
