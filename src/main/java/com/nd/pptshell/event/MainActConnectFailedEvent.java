/*
 * A data-free event that does not extend BaseEvent; its type alone signals the failure.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 连接信息失败事件
 */
public class MainActConnectFailedEvent {

    public MainActConnectFailedEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
