/*
 * Wraps one AnalysisVideoInfo in a public field, set by the constructor exactly as given, possibly
 * null.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.ppt.android.screenlive.provider.AnalysisVideoInfo;

public class ScreenLiveCancelScreenSyncEvent {
    public AnalysisVideoInfo info;
    public ScreenLiveCancelScreenSyncEvent(AnalysisVideoInfo info) {
        this.info = info;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
