/*
 * Carries an x and a y float pair; both fields are public and mutable, so a receiver sees whatever
 * was last assigned.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAssistantMovingEvent extends BaseEvent {
    public float x;
    public float y;

    public AiAssistantMovingEvent(float x, float y) {
        this.x = x;
        this.y = y;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
