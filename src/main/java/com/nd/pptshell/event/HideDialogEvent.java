/*
 * Holds no fields, so the event type itself is the only information it conveys.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 *  解决当前对话框，类似于 ，进来了一个PPT名字很长的，想看，但是当前弹框了，手动不消失的情况。
 */

public class HideDialogEvent extends BaseEvent {

    public HideDialogEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
