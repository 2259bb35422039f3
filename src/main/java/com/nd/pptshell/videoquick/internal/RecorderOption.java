/*
 * Carries the recording settings from the caller to the recording screen inside an intent. Frame
 * size and the bit rate derived from it are fixed at construction, and the rest can be set.
 * getVideoOutputPath fills in a default path on first use and keeps it.
 */
package com.nd.pptshell.videoquick.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * How to record: frame size (exactly, or the nearest profile), bit rate, the duration limits in
 * seconds, and the output file.
 */
public class RecorderOption implements Serializable {
    private final int videoWidth;
    private final int videoHeight;
    private boolean isExactly;
    private int videoBitRate;
    /**
     * Seconds; the defaults are 600 and 3.
     */
    private int maxVideoDuration = 600;
    private int minVideoDuration = 3;
    private String videoOutputPath;

    public RecorderOption(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Four bits per pixel: 1280×720 gives 3,686,400.
        this.videoBitRate = videoWidth * videoHeight * 4;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isExactly() {
        return isExactly;
    }

    public void setIsExactly(boolean isExactly) {
        this.isExactly = isExactly;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public void setVideoOutputPath(String videoOutputPath) {
        this.videoOutputPath = videoOutputPath;
    }

    /**
     * The path set, or a time-named file in the app's movies folder; its folder is created.
     */
    public String getVideoOutputPath(Context context) {
        // The generated path is stored, so later calls return the same file.
        if (TextUtils.isEmpty(videoOutputPath)) {
            File dir = context.getExternalFilesDir("Movies");
            // Falls back to internal storage when external storage is unavailable, in which case
            // getExternalFilesDir returns null.
            if (dir == null) {
                dir = context.getFilesDir();
            }
            videoOutputPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        }
        File parent = new File(videoOutputPath).getParentFile();
        // The folder of a path that was set explicitly is created too.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return videoOutputPath;
    }
}
