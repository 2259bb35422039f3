/*
 * Event with no fields; its type alone tells subscribers the video button was clicked.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class VideoBtnOnClickEvent extends BaseEvent {
	//点击视频开关按钮之后,程序onclick触发之后发送此事件
	public VideoBtnOnClickEvent(){
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
