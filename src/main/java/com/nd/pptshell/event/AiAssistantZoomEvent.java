/*
 * Carries one boolean, isMax, from its constructor; the field is public, so later writes replace
 * it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAssistantZoomEvent extends BaseEvent {
    public boolean isMax = false;

    public AiAssistantZoomEvent(boolean isMax) {
        this.isMax = isMax;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
