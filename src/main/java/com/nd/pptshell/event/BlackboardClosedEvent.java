/*
 * Marker event without a payload, broadcast by default through BaseEvent's event type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class BlackboardClosedEvent extends BaseEvent {
    public BlackboardClosedEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
