/*
 * Marker event without a payload, delivered as a broadcast unless a sender changes its type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAssistantTakeUpEvent extends BaseEvent {
    public AiAssistantTakeUpEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
