/*
 * Event telling whether the menu with the given id can be used; enable is stored in isOpen.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateMenuStateEvent extends BaseEvent {
	//Menu是否可操作
	public UpdateMenuStateEvent(int id, boolean enable) {
		super();
		this.id = id;
		isOpen = enable;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	public int id;
	public boolean isOpen;
}
