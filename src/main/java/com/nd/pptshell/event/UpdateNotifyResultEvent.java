/*
 * Event carrying a describe text for the latest-version notice, null until a sender sets it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateNotifyResultEvent extends BaseEvent {
	//通知最新版
	public String describe;
    
    public UpdateNotifyResultEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
