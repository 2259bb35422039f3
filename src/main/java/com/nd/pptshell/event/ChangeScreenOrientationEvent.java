/*
 * Carries the orientation as a plain int; the constructor stores it without checking it against
 * any set of values.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 更改屏幕方向（横屏，竖屏）
 */

public class ChangeScreenOrientationEvent extends BaseEvent {
    public int orientation;

    public ChangeScreenOrientationEvent(int orientation) {
        this.orientation = orientation;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
