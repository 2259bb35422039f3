/*
 * Event with no fields, so a receiver learns everything it needs from its type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenSyncTimeoutEvent extends BaseEvent {

    public ScreenSyncTimeoutEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
