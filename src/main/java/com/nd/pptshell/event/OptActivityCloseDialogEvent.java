/*
 * Payload-free event that, unlike most here, does not extend BaseEvent.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class OptActivityCloseDialogEvent {
    public OptActivityCloseDialogEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
