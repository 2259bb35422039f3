/*
 * Carries a description string for an error response, stored exactly as given, including null.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ResponseErrorEvent extends BaseEvent {

    public String desc;

    public ResponseErrorEvent(String desc) {
        this.desc = desc;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
