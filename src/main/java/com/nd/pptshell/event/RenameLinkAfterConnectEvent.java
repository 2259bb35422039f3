/*
 * Carries one boolean, set once in the constructor and exposed only through isConform(); there is
 * no setter, so receivers cannot change it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RenameLinkAfterConnectEvent extends BaseEvent {

    private boolean mIsConform;

    public RenameLinkAfterConnectEvent(boolean isConform) {
        mIsConform = isConform;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isConform() {
        return mIsConform;
    }
}
