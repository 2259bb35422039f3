/*
 * A data-free event whose type alone is the message; it has only a no-argument constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class IntoFrontEvent extends BaseEvent {

    public IntoFrontEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
