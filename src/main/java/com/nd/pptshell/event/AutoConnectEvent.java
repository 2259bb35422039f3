/*
 * Carries one link string, linkStr, stored exactly as passed, including a null value.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AutoConnectEvent extends BaseEvent {

    public String linkStr;

    public AutoConnectEvent(String linkStr) {
        this.linkStr = linkStr;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
