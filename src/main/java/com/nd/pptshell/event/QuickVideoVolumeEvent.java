/*
 * Carries a single long volume progress value, set through its public field.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoVolumeEvent extends BaseEvent {
    public long volumeProgress;

    public QuickVideoVolumeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
