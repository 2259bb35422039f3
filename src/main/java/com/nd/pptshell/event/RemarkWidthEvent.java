/*
 * Carries one width value, set by the constructor and still writable afterwards because the field
 * is public.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RemarkWidthEvent extends BaseEvent {

    public int width;

    public RemarkWidthEvent(int width) {
        this.width = width;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
