/*
 * Marker event with no fields; only its class tells receivers what happened.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAutoRemoveTimerEvent extends BaseEvent {
    public AiAutoRemoveTimerEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
