/*
 * Carries one public boolean, isStart, which the single constructor sets.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAssistantMoveEvent extends BaseEvent {
    /**
     * The false initializer never survives construction, because the only constructor always
     * assigns its argument over it.
     */
    public boolean isStart = false;

    public AiAssistantMoveEvent(boolean isStart) {
        this.isStart = isStart;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
