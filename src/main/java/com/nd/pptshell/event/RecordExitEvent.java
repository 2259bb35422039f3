/*
 * Signals an exit from recording; the class has no fields, so only its type matters.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordExitEvent extends BaseEvent {

    public RecordExitEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
