/*
 * Signals that recording finished; the class has no fields, so its type is the whole message.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordFinishEvent extends BaseEvent {

    public RecordFinishEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
