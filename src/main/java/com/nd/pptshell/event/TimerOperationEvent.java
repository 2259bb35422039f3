/*
 * Carries a type, a timer type and a long time value, all public and left for the sender to fill
 * in.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerOperationEvent extends BaseEvent {

    public int type;

    public int timerType;

    public long time;

    public TimerOperationEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
