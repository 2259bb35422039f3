/*
 * Recorder operations that a recording screen drives: camera preview, start, stop, pause and
 * resume, camera switch, state queries, and saving and restoring state across recreation.
 */
package com.nd.pptshell.videoquick.internal;

import android.os.Bundle;

import com.nd.pptshell.videoquick.bean.VideoInfo;

/**
 * What the recording screen asks of a recorder.
 */
public interface RecorderCommand {
    boolean startCameraPreview();

    void startRecordMedia();

    void stopRecordMedia();

    void setVideoInfo(VideoInfo videoInfo);

    void setMediaRecordListener(MediaRecordListener mediaRecordListener);

    void setRecorderOption(RecorderOption recorderOption);

    boolean switchCamera();

    boolean isRecording();

    /**
     * Whole seconds; the recording screen multiplies by 1000 for milliseconds.
     */
    int getRecordDuration();

    String getVideoFilePath();

    void release();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    boolean isFontCamera();

    String getFlashMode();

    void pauseRecordMedia();

    void resumeRecordMedia();

    boolean isPause();
}
