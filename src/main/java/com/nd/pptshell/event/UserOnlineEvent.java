/*
 * Event with no fields, signalling by its type that the user is online.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UserOnlineEvent extends BaseEvent {
	public UserOnlineEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
