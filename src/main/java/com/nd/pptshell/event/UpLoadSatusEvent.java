/*
 * Upload-status event with no fields; its type alone is the signal.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpLoadSatusEvent extends BaseEvent {

	public UpLoadSatusEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
