/*
 * Wraps an AnalysisVideoInfo; the field is public and can be replaced after construction.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.ppt.android.screenlive.provider.AnalysisVideoInfo;

public class ScreenLiveFinishRecordEvent {
    public AnalysisVideoInfo info;
    public ScreenLiveFinishRecordEvent(AnalysisVideoInfo info) {
        this.info = info;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
