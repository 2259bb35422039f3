/*
 * Carries nothing beyond its type; no tags or type are set, so it goes out as BaseEvent's default
 * broadcast.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 主动断开连接事件
 */

public class ActiveDisconnectByUserEvent extends BaseEvent {
    public ActiveDisconnectByUserEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
