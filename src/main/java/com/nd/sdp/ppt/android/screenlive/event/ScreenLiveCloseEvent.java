/*
 * Carries one public long duration set by the constructor; this class does not fix its unit.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveCloseEvent {
    public long duration;

    public ScreenLiveCloseEvent(long duration) {
        this.duration = duration;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
