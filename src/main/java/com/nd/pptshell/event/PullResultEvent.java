/*
 * Carries a single flag, set at construction, telling whether the pulled item exists.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PullResultEvent extends BaseEvent {
    public boolean isExisted;

    public PullResultEvent(boolean isExisted) {
        this.isExisted = isExisted;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
