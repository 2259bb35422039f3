/*
 * Carries no data; subscribers act on the event type alone.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * PPT变化事件
 */
public class PPTChangeEvent extends BaseEvent {
	public PPTChangeEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
