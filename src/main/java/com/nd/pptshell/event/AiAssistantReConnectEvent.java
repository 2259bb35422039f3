/*
 * Field-less event whose constructor relies on the implicit BaseEvent constructor, so delivery
 * defaults to broadcast.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 *
 * 重连ai机器人
 */

public class AiAssistantReConnectEvent extends BaseEvent {
    public AiAssistantReConnectEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
