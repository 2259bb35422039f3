package com.nd.pptshell.videoquick.internal;

/**
 * Events of one video recording.
 */
public interface MediaRecordListener {
    void onStart(String videoFilePath);

    /** Seconds recorded so far. */
    void onRecordingUpdate(String videoFilePath, int duration);

    void onStop(String videoFilePath, boolean isTooShort);

    void onError(String videoFilePath, String message, String extra);
}
