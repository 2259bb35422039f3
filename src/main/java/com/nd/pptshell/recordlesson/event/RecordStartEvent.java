/*
 * Field-less marker event that BaseManager's receiver routes to onRecordStart on the main thread.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制开始事件
 */
public class RecordStartEvent {

    public RecordStartEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
