/*
 * Carries the request code of a connection request; like the cancel event it stands outside
 * BaseEvent, so it has no tags or event type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ConnectRequestSuccessEvent {
    private int requestCode;

    public ConnectRequestSuccessEvent(int requestCode) {
        this.requestCode = requestCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRequestCode() {
        return requestCode;
    }


}
