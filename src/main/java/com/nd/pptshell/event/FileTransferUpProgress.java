/*
 * Event carrying upload progress for one file, identified by name and CRC. One constructor fills
 * the int progressCss and the other the long progress; both store isCss as passed.
 */
package com.nd.pptshell.event;

/**
 * 用于在UI显示上传进度
 */

public class FileTransferUpProgress {
	public boolean isCss;
	public long progress;
	public String path;
	public String fileName;
	public long crc;
	public int size;
	public int progressCss;
	
	public FileTransferUpProgress(String fileName, long crc,int progressCss,boolean isCss) {
		this.fileName = fileName;
		this.crc = crc;
		this.progressCss = progressCss;
		this.isCss = isCss;
	}
	
	public FileTransferUpProgress(String fileName, long crc,long progress,boolean isCss) {
		this.fileName = fileName;
		this.crc = crc;
		this.progress = progress;
		this.isCss = isCss;
	}
}
