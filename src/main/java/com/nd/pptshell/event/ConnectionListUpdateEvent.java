/*
 * Field-less marker event; receivers learn only that it occurred, under BaseEvent's default
 * broadcast type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 桌面连接列表更新事件
 */

public class ConnectionListUpdateEvent extends BaseEvent {
    public ConnectionListUpdateEvent(){
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
