/*
 * Event carrying a power-saving flag, set in the constructor and read through getSavePower because
 * the field is package-private.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UserSavePowerEvent extends BaseEvent {
	public UserSavePowerEvent(boolean isSavePower){
		super();
		savepower = isSavePower;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	boolean savepower;
	
	public boolean getSavePower(){
		return savepower;
	}
}
