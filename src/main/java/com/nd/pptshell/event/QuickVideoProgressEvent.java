/*
 * Carries a single long progress value, set through its public field.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoProgressEvent extends BaseEvent {
    public long  progress;

    public QuickVideoProgressEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
