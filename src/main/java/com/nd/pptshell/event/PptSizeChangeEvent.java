/*
 * Carries no data; subscribers act on the event type alone.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PptSizeChangeEvent extends BaseEvent {
	public PptSizeChangeEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
