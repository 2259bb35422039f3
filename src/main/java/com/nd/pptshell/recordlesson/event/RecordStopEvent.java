/*
 * Field-less marker event that BaseManager's receiver routes to onRecordStop on the main thread.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制停止事件
 */
public class RecordStopEvent {

    public RecordStopEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
