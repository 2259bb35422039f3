/*
 * Contract the courseware screens use to start, watch, pause, resume and remove downloads by a
 * long download id. addTaskDownloadId returns that id, the other methods take it, and
 * findDownloading counts the downloads in progress.
 */
package com.nd.pptshell.courseware.pptcousesdk.download;

import android.content.Context;

import com.nd.pptshell.courseware.pptcousesdk.download.listener.DownloadListener;

/**
 * Queues courseware downloads from the content store and reports their events.
 */
public interface ICsDownloadManager {
    long addTaskDownloadId(Context context, String url, String dir, String format, String fileName);

    void download(Context context, String url, String dir, String format, String fileName, DownloadListener listener);

    void addDownloadListener(Context context, long downloadId, DownloadListener listener);

    void removeDownloadListener(long downloadId);

    void run(long downloadId);

    void pause(long downloadId);

    void remove(long downloadId);

    int findDownloading();
}
