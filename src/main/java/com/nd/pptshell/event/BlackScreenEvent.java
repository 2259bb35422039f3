/*
 * Holds an open flag, an operid and a desc; the no-argument constructor leaves them at false, 0
 * and null.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class BlackScreenEvent extends BaseEvent {
    public boolean isOpen;
    public int operid;
    public String desc;

    public BlackScreenEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets only isOpen; operid stays 0 and desc stays null until they are assigned.
     */
    public BlackScreenEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
