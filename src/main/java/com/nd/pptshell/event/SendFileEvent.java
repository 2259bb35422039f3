/*
 * Carries one flag, start, set by the constructor and writable afterwards because it is public.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SendFileEvent extends BaseEvent {

    public boolean start;

    public SendFileEvent(boolean start) {
        this.start = start;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
