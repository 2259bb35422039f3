/*
 * Holds one local video and its transfer state as plain fields with getters and setters. It is
 * Serializable so it can travel in an Intent extra, as QuickVideoHelper does when it opens the
 * transfer and operation screens. The duration is stored in milliseconds and read either as is or
 * in whole seconds. Transfer code reads crc, resumeTransfer and breakPointPos. The path also
 * matches a cancel request to the running upload.
 */
package com.nd.pptshell.tools.quickvideo;

import java.io.Serializable;

/**
 * A local video in the quick-video lists: file, name, thumbnail, size (bytes), date (ms), duration
 * (kept in ms; getDuration gives whole seconds), the PC-side url once sent, and the state of its
 * transfer (upload flag, resume position, CRC) and of the list (checked).
 */
public class VideoInfo implements Serializable {
    private String path;
    /**
     * When null, the sent file is named after the last part of path.
     */
    private String displayName;
    private String thumbPath;
    private String url;
    private long date;
    private long size;
    private long millisecondDuration;
    private boolean upload;
    private boolean check;
    private boolean record;
    private boolean fromScreenLive;
    private boolean resumeTransfer;
    /**
     * The position the PC already has; QuickVideoHelper uses it as the start only when
     * resumeTransfer is true.
     */
    private long breakPointPos;
    /**
     * Zero or less means not yet computed; sendCheckExistVideo then computes it from the file
     * before asking the PC.
     */
    private long crc;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Whole seconds. */
    public int getDuration() {
        // Truncates: 59999 ms gives 59 and 1000 ms gives 1.
        return (int) (millisecondDuration / 1000);
    }

    /** @param millisecondDuration the duration in milliseconds */
    public void setDuration(long millisecondDuration) {
        this.millisecondDuration = millisecondDuration;
    }

    public long getMillisecondDuration() {
        return millisecondDuration;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isFromScreenLive() {
        return fromScreenLive;
    }

    public void setFromScreenLive(boolean fromScreenLive) {
        this.fromScreenLive = fromScreenLive;
    }

    public boolean isResumeTransfer() {
        return resumeTransfer;
    }

    public void setResumeTransfer(boolean resumeTransfer) {
        this.resumeTransfer = resumeTransfer;
    }

    public long getBreakPointPos() {
        return breakPointPos;
    }

    public void setBreakPointPos(long breakPointPos) {
        this.breakPointPos = breakPointPos;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }
}
