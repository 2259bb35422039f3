/*
 * Event with no fields, so a receiver learns everything it needs from the type itself.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordControllerQueryEvent extends BaseEvent {

    public RecordControllerQueryEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
