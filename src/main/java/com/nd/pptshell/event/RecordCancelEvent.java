/*
 * Signals that a recording was cancelled; the class holds no data, so its type alone carries the
 * meaning.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordCancelEvent extends BaseEvent {

    public RecordCancelEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
