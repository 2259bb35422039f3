/*
 * Carries one boolean flag fixed at construction; its meaning is left to subscribers.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PPTThumbUpdateEvent extends BaseEvent {
    public PPTThumbUpdateEvent(boolean flag) {
        this.flag = flag;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean flag;
}
