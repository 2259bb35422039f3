/*
 * Carries the magnifier's selected area as a RectF stored by reference, so edits to that rectangle
 * after posting are visible to receivers.
 */
package com.nd.pptshell.event;

import android.graphics.RectF;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 放大镜选取区域的矩形框位置
 *
 */

public class MagnifyingGlassRectEvent extends BaseEvent {

    public RectF rectF;

    public MagnifyingGlassRectEvent(RectF rectF) {
        this.rectF = rectF;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
