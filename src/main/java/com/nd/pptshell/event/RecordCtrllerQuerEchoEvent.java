/*
 * Event with no fields; receivers react to the type alone, since there is no payload to read.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RecordCtrllerQuerEchoEvent extends BaseEvent {

    public RecordCtrllerQuerEchoEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
