/*
 * Carries one flag, fixed by the constructor, saying whether magnifier mode is on.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 放大镜状态事件
 *
 */

public class MagnifyingGlassStatusEvent extends BaseEvent {

    public boolean open;        //是否打开放大镜状态

    public MagnifyingGlassStatusEvent(boolean open) {
        this.open = open;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
