/*
 * Event object carrying a timer command, a type, the timer's own type and a padding byte array.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerTypeEvent extends BaseEvent {
	public int type;
	public int timerType;// 计时器类型
	public int cmd; //计时器的命令
	public byte[] padding;//补位

	public TimerTypeEvent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
