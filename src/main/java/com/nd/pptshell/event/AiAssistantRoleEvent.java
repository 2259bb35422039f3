/*
 * Marker event with no payload; receivers tell it apart by its class only, and it broadcasts by
 * default.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/***
 * 点击了 ai角色图标
 */

public class AiAssistantRoleEvent extends BaseEvent {
    public AiAssistantRoleEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
