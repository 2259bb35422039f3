/*
 * Holds the minimum recording time passed in, read back through getMinRecordTime; whoever builds
 * it sets the unit.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveTimeTooShortEvent {
    private int minRecordTime;

    public ScreenLiveTimeTooShortEvent(int minRecordTime) {
        this.minRecordTime = minRecordTime;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getMinRecordTime() {
        return minRecordTime;
    }
}
