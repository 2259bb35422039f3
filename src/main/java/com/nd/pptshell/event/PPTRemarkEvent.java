/*
 * Carries a remark's text with a page count; the constructor takes the count first and the text
 * second.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 备注事件
 */
public class PPTRemarkEvent extends BaseEvent {

    public String content;
    public int pageCount;

	public PPTRemarkEvent(int pageCount, String context) {
        this.content = context;
        this.pageCount= pageCount;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
	}
}
