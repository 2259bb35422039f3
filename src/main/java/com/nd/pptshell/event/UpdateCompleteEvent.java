/*
 * Event carrying a describe text; the field stays null until a sender assigns it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateCompleteEvent extends BaseEvent {
	//升级提示到最新版
	public String describe;

	public UpdateCompleteEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
