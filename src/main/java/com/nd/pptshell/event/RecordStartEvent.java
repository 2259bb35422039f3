/*
 * Signals that recording started; the class has no fields, so only its type is meaningful.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordStartEvent extends BaseEvent {

    public RecordStartEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
