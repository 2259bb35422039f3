/*
 * Event carrying the file name of an uploaded PPTX; the constructor overwrites the empty default
 * with whatever is passed, null included.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TransferPPTUploadSuccessEvent extends BaseEvent {

	//本地上传PPTX成功,返回PPTX的文件名
	public String fileName = "";
	
	public TransferPPTUploadSuccessEvent(String fileName){
		super();
		this.fileName = fileName;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
