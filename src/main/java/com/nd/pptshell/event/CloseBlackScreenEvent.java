/*
 * Field-less marker event; receivers act on its class, and it broadcasts by default.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class CloseBlackScreenEvent extends BaseEvent {
    public CloseBlackScreenEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
