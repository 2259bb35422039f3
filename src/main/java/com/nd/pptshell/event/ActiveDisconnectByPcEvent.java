/*
 * Marker event with no fields; receivers tell it apart by its class alone, and it keeps
 * BaseEvent's default broadcast type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ActiveDisconnectByPcEvent extends BaseEvent {
    public ActiveDisconnectByPcEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
