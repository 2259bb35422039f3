package com.nd.pptshell.courseware.pptcousesdk.download.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.DownloadController;

/**
 * Started once the home screen has storage permission: connects the courseware downloader to
 * the FileDownloader service and refreshes the status of every saved download task.
 */
public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadController.syncAllTaskStatus();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
