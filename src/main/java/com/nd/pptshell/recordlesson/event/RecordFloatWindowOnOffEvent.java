/*
 * Event object that makes FloatWindowManager open the recording float window when isOpen is true
 * and close it otherwise.
 */
package com.nd.pptshell.recordlesson.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 录制浮窗开关事件，用以打卡或者关闭录制浮窗
 * <p>
 */
public class RecordFloatWindowOnOffEvent {

    public boolean isOpen;

    public RecordFloatWindowOnOffEvent(boolean isOpen) {
        this.isOpen = isOpen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
