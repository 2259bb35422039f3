/*
 * Carries a laser color list as an int array plus an order value; the array reference is stored as
 * passed, so later changes by the caller show through.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 激光颜色事件
 */
public class LaserColorListEvent extends BaseEvent{
    public int[] padding;
    public int order;

    public LaserColorListEvent(int order, int[] padding) {
        this.order = order;
        this.padding = padding;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
