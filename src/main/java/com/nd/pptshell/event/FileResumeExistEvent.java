/*
 * Event holding the result of a file resume check: the existence and resume flags, the file name
 * and CRC, and the start position.
 */
package com.nd.pptshell.event;

/**
 * 文件断点接口返回
 */

public class FileResumeExistEvent {
	public boolean isExist;
	public boolean isResume;
	public String fileName;
	public long crc;
	public long startPos;

	public FileResumeExistEvent(boolean isExist, boolean isResume, String fileName, long crc, long startPos) {
		this.isExist = isExist;
		this.isResume = isResume;
		this.fileName = fileName;
		this.crc = crc;
		this.startPos = startPos;
	}
	
	
}
