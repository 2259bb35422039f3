/*
 * Event carrying the file path of an install package; path is null until the sender sets it.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class UpdateInstallApkEvent extends BaseEvent {
	//通过安装包路径安装
    public String path;
    
    public UpdateInstallApkEvent() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
