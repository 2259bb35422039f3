/*
 * Event with no fields; its type alone is the signal to receivers.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class Switch2UnConnectModeEvent extends BaseEvent {

    public Switch2UnConnectModeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
