/*
 * Fieldless marker object; whoever handles it can tell it apart only by its class.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class PcDisconnectEvent {
    public PcDisconnectEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
