/*
 * Event asking for an update file download, described by the UpdateInfo the sender puts in bean.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.slidemenu.update.UpdateInfo;
import com.nd.sdp.imapp.fix.Hack;

public class UpdateDownloadFileEvent extends BaseEvent {
    /**下载文件
     */
	public UpdateInfo bean;
	
	public UpdateDownloadFileEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
