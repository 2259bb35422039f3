/*
 * Event carrying the recorded time in milliseconds; FloatWindowManager divides it by 1000 and
 * truncates, so 65900 ms is shown as 65 seconds.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制时间计时事件
 */
public class RecordTimeTickEvent {

    /**
     * 录制的时间，毫秒
     */
    public long presentationTimeMillis;

    public RecordTimeTickEvent(long presentationTimeMillis) {
        this.presentationTimeMillis = presentationTimeMillis;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
