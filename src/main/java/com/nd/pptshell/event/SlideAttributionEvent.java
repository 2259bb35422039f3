/*
 * Carries a page number, a centre point and a scale; all are public and stay zero until the sender
 * assigns them.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SlideAttributionEvent extends BaseEvent {

    public int pageNum;
    public float xCenter;
    public float yCenter;
    public float scale;

    public SlideAttributionEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
