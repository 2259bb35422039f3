/*
 * Signals that recording opened; the class has no fields, so its type is the whole message.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordOpenEvent extends BaseEvent {

    public RecordOpenEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
