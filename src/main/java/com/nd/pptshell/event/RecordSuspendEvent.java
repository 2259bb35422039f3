/*
 * Event with one mutable flag, isSendPc, which starts false until the sender sets it after
 * construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordSuspendEvent extends BaseEvent {
    public boolean isSendPc = false;

    public RecordSuspendEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
