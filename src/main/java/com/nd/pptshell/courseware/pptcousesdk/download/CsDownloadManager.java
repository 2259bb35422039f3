/*
 * Runs courseware downloads through FileDownloader and relays its callbacks to per-download
 * DownloadListeners. start creates a FileDownloader task and uses its id as the download id. It
 * records the url and path in mTasks, the listener in mListeners and a running flag in mRunning,
 * then starts the task. The shared mDispatcher looks up the listener by task id for each event and
 * clears the running flag on completion, pause and error. run restarts a known id from its saved
 * url and path, remove forgets the id and deletes the file, and findDownloading counts the ids
 * still flagged as running.
 */
package com.nd.pptshell.courseware.pptcousesdk.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.nd.pptshell.courseware.pptcousesdk.download.listener.DownloadListener;
import com.nd.pptshell.util.WifiConditionUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Courseware downloads through FileDownloader. The download id is the FileDownloader task id;
 * each id keeps its url and target path so a paused task can run again.
 */
public class CsDownloadManager implements ICsDownloadManager {
    /** failure causes */
    public static final int CAUSE_ERROR = 1;
    public static final int CAUSE_WARN = 2;

    private final Context mContext;
    /**
     * Holds {url, path} for each download id, so run can create the task again.
     */
    private final Map<Long, String[]> mTasks = new ConcurrentHashMap<>();
    private final Map<Long, DownloadListener> mListeners = new ConcurrentHashMap<>();
    /**
     * True from start until a completed, paused or error callback. warn sets it back to true.
     */
    private final Map<Long, Boolean> mRunning = new ConcurrentHashMap<>();

    public CsDownloadManager(Context context) {
        // Keeps the application context when there is one, so the manager does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FileDownloader.setup(mContext);
    }

    @Override
    public long addTaskDownloadId(Context context, String url, String dir, String format, String fileName) {
        // Queues the download without a listener. One can be attached later under the returned id
        // with addDownloadListener.
        return start(url, new File(dir, fileName).getAbsolutePath(), null);
    }

    @Override
    public void download(Context context, String url, String dir, String format, String fileName, DownloadListener listener) {
        // Warns the listener only when Wi-Fi is unavailable and mobile data is available. The
        // download starts in either case.
        if (!WifiConditionUtils.isWifiAvailable(mContext) && WifiConditionUtils.isMobileNetAvailable(mContext)) {
            listener.trafficReminder();
        }
        start(url, new File(dir, fileName).getAbsolutePath(), listener);
    }

    private long start(String url, String path, DownloadListener listener) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setListener(mDispatcher);
        // The FileDownloader int task id becomes the download id, widened to long for the map
        // keys.
        long id = task.getId();
        mTasks.put(id, new String[]{url, path});
        if (listener != null) {
            mListeners.put(id, listener);
            // Tells the listener its id before task.start, so the id is known before any event
            // arrives.
            listener.addTask(id);
        }
        // Marked running before start, so findDownloading counts it even before the first
        // callback.
        mRunning.put(id, true);
        task.start();
        return id;
    }

    @Override
    public void addDownloadListener(Context context, long downloadId, DownloadListener listener) {
        mListeners.put(downloadId, listener);
    }

    @Override
    public void removeDownloadListener(long downloadId) {
        mListeners.remove(downloadId);
    }

    @Override
    public void run(long downloadId) {
        // Only ids still in mTasks can be restarted. After remove, run throws
        // IllegalStateException.
        String[] task = mTasks.get(downloadId);
        if (task == null) {
            throw new IllegalStateException("no download " + downloadId);
        }
        // Restarts from the saved url and path with whatever listener is registered now, which may
        // be null.
        start(task[0], task[1], mListeners.get(downloadId));
    }

    @Override
    public void pause(long downloadId) {
        // The long id is cast back to the int FileDownloader uses. The running flag is cleared by
        // the paused callback, not here.
        FileDownloader.getImpl().pause((int) downloadId);
    }

    @Override
    public void remove(long downloadId) {
        // The task and flag entries are dropped before pausing. The listener stays in mListeners,
        // so a later callback for this id can still reach it.
        String[] task = mTasks.remove(downloadId);
        mRunning.remove(downloadId);
        FileDownloader.getImpl().pause((int) downloadId);
        if (task != null) {
            // Only with a saved path: clear drops FileDownloader's stored state for the id and
            // path, and then the target file itself is deleted.
            FileDownloader.getImpl().clear((int) downloadId, task[1]);
            new File(task[1]).delete();
        }
    }

    @Override
    public int findDownloading() {
        int count = 0;
        // Counts only ids flagged true. Completed, paused and failed ids stay in the map as false
        // until remove.
        for (Boolean running : mRunning.values()) {
            if (running) {
                count++;
            }
        }
        return count;
    }

    private DownloadListener listenerOf(BaseDownloadTask task) {
        // Widens the int task id so it matches the long keys that start put in the map.
        return mListeners.get((long) task.getId());
    }

    private void stopped(BaseDownloadTask task) {
        mRunning.put((long) task.getId(), false);
    }

    private final FileDownloadListener mDispatcher = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadListener l = listenerOf(task);
            if (l != null) {
                l.pending(task.getId());
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadListener l = listenerOf(task);
            if (l != null) {
                // Argument order differs: DownloadListener.progress takes total bytes before the
                // bytes received so far.
                l.progress(task.getId(), totalBytes, soFarBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            stopped(task);
            DownloadListener l = listenerOf(task);
            if (l != null) {
                l.complete(task.getId());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            stopped(task);
            DownloadListener l = listenerOf(task);
            if (l != null) {
                l.pause(task.getId());
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            stopped(task);
            DownloadListener l = listenerOf(task);
            if (l != null) {
                // Every error reaches the listener as CAUSE_ERROR. The Throwable itself is not
                // passed on.
                l.failure(task.getId(), CAUSE_ERROR);
            }
        }

        // Only the running flag is set. The listener receives no event for this callback.
        @Override
        protected void warn(BaseDownloadTask task) {
            // the same task is already running; its own callbacks keep reporting to the listener
            mRunning.put((long) task.getId(), true);
        }
    };
}
