/*
 * Holds no fields; the type alone marks the move to the background, whichever key caused it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 播放器进入后台（android系统返回键，home键）
 *
 *
 */

public class IntoBackEvent extends BaseEvent {

    public IntoBackEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
