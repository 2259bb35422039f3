/*
 * Mutable holder for one analysed video's name, size, time and flash mode as strings, plus a float
 * op duration, filled through setters and read back through getters with no checks or conversion.
 */
package com.nd.sdp.ppt.android.screenlive.provider;

public class AnalysisVideoInfo {
	String videoName;
	String videoSize;
	String videoTime;
	String flashMode;
	float opDuration;
	
	
	/**
	 * Leaves every string field null and opDuration at 0 until the matching setter runs.
	 */
	public AnalysisVideoInfo(){

	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
	}

	public void setOpDuration(float opDuration) {
		this.opDuration = opDuration;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public String getFlashMode() {
		return flashMode;
	}

	public float getOpDuration() {
		return opDuration;
	}

}
