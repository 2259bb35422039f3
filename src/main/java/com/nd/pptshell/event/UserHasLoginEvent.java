/*
 * Event telling whether the user logged in (true) or logged out (false).
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UserHasLoginEvent extends BaseEvent{
	public UserHasLoginEvent(boolean isLoginOrOut){
		isLogin = isLoginOrOut;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean isLogin; // 是否登录
	
}
