/*
 * Event object carrying a timer command and type, plus a padding byte array.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerStopEvent extends BaseEvent {
	public byte[] padding;//补位
	public int cmd; //计时器的命令
	public int type;

	public TimerStopEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
