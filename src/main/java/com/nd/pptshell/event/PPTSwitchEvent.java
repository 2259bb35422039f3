/*
 * Payload-free event type; only its class tells subscribers what happened.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PPTSwitchEvent extends BaseEvent {
    public PPTSwitchEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
