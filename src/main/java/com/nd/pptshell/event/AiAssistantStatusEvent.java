/*
 * Reports the assistant's state as one of three AiStatus constants, held in a public field that
 * the constructor sets.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiAssistantStatusEvent extends BaseEvent {
    /**
     * NORMAL, ENTRYING and EXITING are the only states; the constructor does not check its
     * argument, so status may also be null.
     */
    public enum AiStatus {
        NORMAL,
        ENTRYING,
        EXITING;

        AiStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public AiStatus status;

    public AiAssistantStatusEvent(AiStatus status) {
        this.status = status;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
