/*
 * Event with no fields; posting it alone signals that the update download is cancelled.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateCancelEvent extends BaseEvent {
    /**取消下载
     */
	public UpdateCancelEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
