/*
 * Holds the result of a recording as the recording screen returns it. It is Serializable so it can
 * travel as an intent extra.
 */
package com.nd.pptshell.videoquick.bean;

import java.io.Serializable;

/**
 * A video the recording screen has made: file, thumbnail, duration (ms), size (bytes) and frame size.
 */
public class VideoInfo implements Serializable {
    private String videoFilePath;
    private String videoThumbImgPath;
    /**
     * Milliseconds, as an int.
     */
    private int videoDuration;
    /**
     * Bytes; 0 when the file was missing when measured.
     */
    private long videoSize;
    /**
     * Width and height are the requested frame size from RecorderOption.
     */
    private int width;
    private int height;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getVideoThumbImgPath() {
        return videoThumbImgPath;
    }

    public void setVideoThumbImgPath(String videoThumbImgPath) {
        this.videoThumbImgPath = videoThumbImgPath;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
