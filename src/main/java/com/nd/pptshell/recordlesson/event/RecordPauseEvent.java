/*
 * Field-less marker event that BaseManager's receiver routes to onRecordPause on the main thread.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制暂停事件
 */
public class RecordPauseEvent {

    public RecordPauseEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
