/*
 * Carries one flag, isByUser; the only constructor always sets it, so its false default is never
 * kept.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 手机断开链接
 */
public class DisconnectEvent extends BaseEvent {

    public boolean isByUser = false;

    public DisconnectEvent(boolean isByUser) {
        this.isByUser = isByUser;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
