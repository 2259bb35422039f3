/*
 * Event telling whether the edit/show button with the given id is usable; the constructor stores
 * enable into isOpen.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateQTBtnStateEvent extends BaseEvent {
	//编辑/显示按钮是否可操作
	public UpdateQTBtnStateEvent(int id, boolean enable) {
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
