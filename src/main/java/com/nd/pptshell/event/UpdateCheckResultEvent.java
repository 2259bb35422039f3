/*
 * Event that hands a found update's UpdateInfo to subscribers through bean, which the constructor
 * leaves null.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.slidemenu.update.UpdateInfo;
import com.nd.sdp.imapp.fix.Hack;

public class UpdateCheckResultEvent extends BaseEvent {
    /**
     * 检测到升级更新
     */
	public UpdateInfo bean;
	
	public UpdateCheckResultEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
