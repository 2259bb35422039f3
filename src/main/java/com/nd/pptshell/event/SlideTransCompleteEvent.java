/*
 * Carries one page number, given to the constructor and still public, so it can be written
 * afterwards.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SlideTransCompleteEvent extends BaseEvent {

    public int pageNum;

    public SlideTransCompleteEvent(int pageNum) {
        this.pageNum = pageNum;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
