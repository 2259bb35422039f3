/*
 * Reports whether playback is running; getStatus returns that flag and isByUser returns whether a
 * user action caused it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class PPTPlayStatusEvent extends  BaseEvent
{
	private boolean isPlaying = true;

	private boolean isByUser = true;	// 用来表示 是否是用户操作

	/**
	 * The one-argument form leaves isByUser at its default of true.
	 */
	public PPTPlayStatusEvent(boolean isPlaying){
		this.isPlaying = isPlaying;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public PPTPlayStatusEvent(boolean isPlaying, boolean isByUser){
		this.isPlaying = isPlaying;
		this.isByUser = isByUser;

	}
	public boolean getStatus(){
		return isPlaying;
	}

	public boolean isByUser(){
		return isByUser;
	}
}
