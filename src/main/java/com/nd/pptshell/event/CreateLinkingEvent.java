/*
 * Carries no data; receivers tell it apart by its class, and its type stays broadcast.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 创建链接事件
 */

public class CreateLinkingEvent extends BaseEvent {
    public CreateLinkingEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
