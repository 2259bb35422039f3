package com.nd.pptshell.videoeditor.media;

/**
 * What a recording reports: it is ready, its length so far, and its end (too short when under the
 * minimum length).
 */
public interface MediaListener {
    void onPrepared();

    void onRecordingUpdate(String filePath, long time);

    void onStop(String filePath, boolean isTooShort);
}
