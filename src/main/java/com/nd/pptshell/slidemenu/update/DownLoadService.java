/*
 * Every update check and download runs on one background thread, so they never overlap and run in
 * the order they were queued. The main-thread handler only schedules the repeating check. Results
 * go out as sticky EventBus events, so a screen that subscribes later still gets the latest one.
 * The service registers for events in onCreate, and in onDestroy it stops the timer, unregisters
 * and interrupts the worker.
 */
package com.nd.pptshell.slidemenu.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nd.pptshell.R;
import com.nd.pptshell.event.UpdateCancelEvent;
import com.nd.pptshell.event.UpdateCheckResultEvent;
import com.nd.pptshell.event.UpdateDownloadFileEvent;
import com.nd.pptshell.event.UpdateDownloadProgressEvent;
import com.nd.pptshell.event.UpdateFocusInstallEvent;
import com.nd.pptshell.event.UpdateInstallApkEvent;
import com.nd.pptshell.event.UpdateNotifyResultEvent;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App update in the background. ACTION_START_CHECK checks once and always posts the result (a
 * null bean when this version is the latest); ACTION_START_DEFAULT checks now and every few hours
 * and posts only a newer version. An UpdateDownloadFileEvent downloads the package, with progress,
 * result and install events; UpdateCancelEvent stops it.
 */
public class DownLoadService extends Service {

    public static final String ACTION_START_DEFAULT = "com.nd.pptshell.service.DownLoadService.ACTION_START_DEFAULT";
    public static final String ACTION_START_CHECK = "com.nd.pptshell.service.DownLoadService.ACTION_START_CHECK";
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    static final long CHECK_INTERVAL = 2 * 60 * 60 * 1000L;

    /**
     * One worker thread, so a download queued while a check runs waits for it, and the other way
     * round.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadRepository mRepository;
    /**
     * Runs on the main thread: it queues a silent check and schedules itself again, so checks
     * repeat every interval until the callback is removed.
     */
    private final Runnable mTimedCheck = new Runnable() {
        @Override
        public void run() {
            check(false);
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mRepository = DownloadRepository.getInstance(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action starts nothing and only keeps the service running.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START_CHECK.equals(action)) {
            check(true);
        } else if (ACTION_START_DEFAULT.equals(action)) {
            // Removed first, so repeated default starts keep one timer instead of stacking one per
            // start.
            mHandler.removeCallbacks(mTimedCheck);
            mHandler.post(mTimedCheck);
        }
        // The system does not restart the service after killing it; the timer runs again only
        // after the next start with the default action.
        return START_NOT_STICKY;
    }

    private void check(final boolean reportLatest) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info;
                try {
                    info = mRepository.checkUpdate();
                } catch (Exception e) {
                    // A failed check is reported only when reportLatest is set; the timed check
                    // stays silent and tries again at the next interval.
                    if (reportLatest) {
                        UpdateNotifyResultEvent event = new UpdateNotifyResultEvent();
                        event.describe = getString(R.string.maincomponent_check_update_error_network);
                        EventBus.getDefault().postSticky(event);
                    }
                    return;
                }
                // A forced update wins and is posted as its own event, whichever kind of check
                // found it.
                if (info != null && info.forceUpdate) {
                    UpdateFocusInstallEvent event = new UpdateFocusInstallEvent();
                    event.bean = info;
                    EventBus.getDefault().postSticky(event);
                } else if (info != null || reportLatest) {
                    UpdateCheckResultEvent event = new UpdateCheckResultEvent();
                    event.bean = info;
                    EventBus.getDefault().postSticky(event);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateDownloadFileEvent event) {
        // Ignored when there is no version to fetch or a download is already running. The flag is
        // set here on the main thread before queuing, so a second request that comes right after
        // is dropped.
        if (event.bean == null || ConstantUtils.UPDATE_IS_DOWNLOADING) {
            return;
        }
        ConstantUtils.UPDATE_IS_DOWNLOADING = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UpdateNotifyResultEvent result = new UpdateNotifyResultEvent();
                try {
                    File apk = mRepository.download(event.bean, new DownloadRepository.ProgressListener() {
                        @Override
                        public void onProgress(int percent) {
                            UpdateDownloadProgressEvent progress = new UpdateDownloadProgressEvent();
                            progress.progress = percent;
                            // Each percent is posted sticky and replaces the previous progress
                            // event for late subscribers.
                            EventBus.getDefault().postSticky(progress);
                        }
                    });
                    result.describe = getString(R.string.update_complete);
                    UpdateInstallApkEvent install = new UpdateInstallApkEvent();
                    install.path = apk.getAbsolutePath();
                    // Posted before the result text, and only when the download returned a file.
                    EventBus.getDefault().postSticky(install);
                } catch (Exception e) {
                    result.describe = getString(R.string.maincomponent_check_update_error_downloading);
                } finally {
                    // Cleared in finally, so a failed download does not block later ones.
                    ConstantUtils.UPDATE_IS_DOWNLOADING = false;
                }
                EventBus.getDefault().postSticky(result);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCancelEvent event) {
        // Goes to the repository directly, not through the worker queue, because that thread is
        // busy inside the download.
        mRepository.cancel();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTimedCheck);
        EventBus.getDefault().unregister(this);
        // shutdownNow interrupts a running check or download and drops any that are queued.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
