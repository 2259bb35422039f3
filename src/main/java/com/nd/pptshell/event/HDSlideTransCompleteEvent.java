/*
 * Carries the page number tied to a finished high-definition slide transfer, as one int set in the
 * constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 高清传输翻页事件
 *
 */

public class HDSlideTransCompleteEvent extends BaseEvent {

    public int pageNum;

    public HDSlideTransCompleteEvent(int pageNum) {
        this.pageNum = pageNum;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
