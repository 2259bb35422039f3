/*
 * Turns a flash-mode string into a numeric index when it is built.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveStartRecordEvent {
    public int modeIndex;

    /**
     * "auto" maps to 1, "off" to 2 and "torch" to 3. Any other string leaves modeIndex at 0, and a
     * null string throws NullPointerException.
     */
    public ScreenLiveStartRecordEvent(String flashMode) {
        if (flashMode.equals("auto")) {
            modeIndex = 1;
        } else if (flashMode.equals("off")) {
            modeIndex = 2;
        } else if (flashMode.equals("torch")) {
            modeIndex = 3;
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
