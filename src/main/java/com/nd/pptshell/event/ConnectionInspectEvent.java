/*
 * Event with no payload; only its class matters, and it broadcasts by default.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 连接检测事件
 */
public class ConnectionInspectEvent extends BaseEvent {
    public ConnectionInspectEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
