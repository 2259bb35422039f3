/*
 * Event with no fields; subscribers react to its type alone.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UserOperaNothingEvent extends BaseEvent {
	public UserOperaNothingEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
