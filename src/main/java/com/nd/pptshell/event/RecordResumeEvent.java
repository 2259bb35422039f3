/*
 * Signals that recording resumed; the class has no fields, so only its type is meaningful.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordResumeEvent extends BaseEvent {

    public RecordResumeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
