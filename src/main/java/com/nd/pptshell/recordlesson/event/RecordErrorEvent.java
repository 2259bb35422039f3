/*
 * Event object holding a recording error message; BaseManager's receiver routes it to
 * onRecordError.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制错误事件
 */
public class RecordErrorEvent {

    public String error;

    public RecordErrorEvent(String error) {
        this.error = error;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
