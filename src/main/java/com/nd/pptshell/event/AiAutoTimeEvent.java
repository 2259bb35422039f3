/*
 * Carries an int sec with no range check, so zero or negative values pass through unchanged.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAutoTimeEvent extends BaseEvent {
    public int sec;

    public AiAutoTimeEvent(int sec) {
        this.sec = sec;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
