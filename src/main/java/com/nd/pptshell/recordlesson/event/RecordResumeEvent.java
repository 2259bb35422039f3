/*
 * Field-less marker event that BaseManager's receiver routes to onRecordResume on the main thread.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制恢复事件
 */
public class RecordResumeEvent {

    public RecordResumeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
