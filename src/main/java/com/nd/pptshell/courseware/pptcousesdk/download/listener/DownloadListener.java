package com.nd.pptshell.courseware.pptcousesdk.download.listener;

/**
 * Events of one courseware download, keyed by its download id.
 */
public interface DownloadListener {
    void progress(long downloadId, int totalBytes, int currentBytes);

    void complete(long downloadId);

    void failure(long downloadId, int cause);

    void pending(long downloadId);

    void pause(long downloadId);

    /** The download is about to run over mobile data. */
    default void trafficReminder() {
    }

    /** The task has been queued under this id. */
    default void addTask(long downloadId) {
    }
}
