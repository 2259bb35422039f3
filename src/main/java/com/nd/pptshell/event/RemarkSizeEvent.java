/*
 * Carries a height and width pair; the constructor takes height first and width second, so callers
 * must keep that order.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RemarkSizeEvent extends BaseEvent {

    public int height;
    public int width;

    public RemarkSizeEvent(int height, int width) {
        this.height = height;
        this.width = width;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
