/*
 * Carries one flag, set at construction, telling whether the new orientation is landscape.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class OriChangeEvent extends BaseEvent {

    public OriChangeEvent(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isLandscape;

}
