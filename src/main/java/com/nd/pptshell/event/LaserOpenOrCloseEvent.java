/*
 * Carries one flag set in the constructor: true when the laser opens, false when it closes.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 激光 打开或者关闭 消息
 */
public class LaserOpenOrCloseEvent extends BaseEvent{
    public boolean isOpen;

    public LaserOpenOrCloseEvent(boolean isOpen) {
        this.isOpen = isOpen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
