/*
 * Event carrying the UpdateInfo of a forced update to install; bean is null until set.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.slidemenu.update.UpdateInfo;
import com.nd.sdp.imapp.fix.Hack;

public class UpdateFocusInstallEvent extends BaseEvent {
	//检测到强制更新,安装
	public UpdateInfo bean;
	
	public UpdateFocusInstallEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
