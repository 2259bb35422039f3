/*
 * Carries the flash mode as a raw string, unlike the start event, which maps it to an index.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLivePauseRecordEvent {
    public String flashMode;
    public ScreenLivePauseRecordEvent(String flashMode) {
        this.flashMode = flashMode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
