/*
 * Event with one public int, action, which the sender sets after construction because the
 * constructor takes no arguments.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordControllerEvent extends BaseEvent {
    public int action;

    public RecordControllerEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
