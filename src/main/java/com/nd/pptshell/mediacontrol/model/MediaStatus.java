/*
 * Plain holder of one media's values; MediaStatusManager keeps one per media id, and its event
 * handlers set the fields. A fresh one reads IDLE, zero length and position, and a volume of -1
 * until a value is set.
 */
package com.nd.pptshell.mediacontrol.model;

/**
 * What is known of a media on the PC: its play state, length, position and volume.
 */
public class MediaStatus {

    /**
     * MediaView counts START, PLAY and RESUME as playing.
     */
    public enum PlayStatus {
        IDLE, START, PLAY, PAUSE, RESUME, STOP
    }

    private PlayStatus playStatus = PlayStatus.IDLE;
    private long duration;
    private long currentPosition;
    private int volume = -1;

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
