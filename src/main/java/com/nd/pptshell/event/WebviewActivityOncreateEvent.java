/*
 * Carries an Intent for a WebView activity; as a non-BaseEvent it goes through EventBusHacker's
 * broadcast check.
 */
package com.nd.pptshell.event;

import android.content.Intent;

import com.nd.sdp.imapp.fix.Hack;

public class WebviewActivityOncreateEvent  {
	public Intent intent;
	public WebviewActivityOncreateEvent(Intent intent){
		this.intent = intent;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
