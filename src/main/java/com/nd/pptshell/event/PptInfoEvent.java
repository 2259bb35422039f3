/*
 * Carries no data; subscribers act on the event type alone.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PptInfoEvent extends BaseEvent {
	public PptInfoEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
