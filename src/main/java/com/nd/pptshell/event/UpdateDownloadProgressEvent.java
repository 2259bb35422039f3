/*
 * Event carrying download progress as an int, zero until the sender sets it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateDownloadProgressEvent extends BaseEvent {
	//下载的进度
    public int progress;
    
    public UpdateDownloadProgressEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
