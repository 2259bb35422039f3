/*
 * Event carrying the CurrentUser passed in, so subscribers see which account is now current.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;

public class UserChangeEvent extends BaseEvent {
	public CurrentUser currentUser;
	public UserChangeEvent(CurrentUser user) {
		currentUser = user;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
