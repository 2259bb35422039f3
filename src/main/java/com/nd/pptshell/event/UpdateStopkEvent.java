/*
 * Event with no fields; its type alone is the signal.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateStopkEvent extends BaseEvent {
	public UpdateStopkEvent(){
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}  
}
