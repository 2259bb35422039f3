/*
 * Downloads files through the liulishuo FileDownloader library and keeps a TransferTask record in
 * the database in step with each download. Construction sets up the library and binds its service.
 * Each time the service connects, stored records still marked pending or in progress are set to
 * paused. transfer and resume build a library task whose listener wrapper, on each callback,
 * copies the library's id, status and byte counts onto the record, saves it asynchronously and
 * notifies the caller from the save callback. pause and onClearTask find the library task again
 * through the record's taskId string.
 */
package com.nd.pptshell.commonsdk.transfer.download;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.transfer.AbstractTransferFileImpl;
import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferIdGenerator;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.net.ProtocolException;
import java.util.List;

public class FileDownloadImpl<T> extends AbstractTransferFileImpl<T> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Minimum spacing in milliseconds between progress callbacks from the library. It is set on
     * every task this class creates.
     */
    protected final int MIN_INTERVAL_PROGRESS_SPEED = 1000;
    /**
     * Number of automatic retries the library makes for each task this class creates.
     */
    protected final int RETRY_TIME = 3;

    /**
     * Kept so that release can unregister it. It is set to null afterwards, so a second release
     * does nothing.
     */
    private FileDownloadConnectListener mConnectListener;

    public FileDownloadImpl() {
        super();

        init();
    }

    private void init() {
        com.liulishuo.filedownloader.FileDownloader.setup(CommonSdkConstant.mContext);
        mConnectListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // Runs on every service connection, including reconnects.
                syncAllTaskStatus();
            }

            @Override
            public void disconnected() {

            }
        };
        com.liulishuo.filedownloader.FileDownloader.getImpl().addServiceConnectListener(mConnectListener);
        com.liulishuo.filedownloader.FileDownloader.getImpl().bindService();
    }

    /**
     * Runs on the database executor. Only records of this implementation's task type are read.
     * Those with a null, PENDING or PROGRESS status are saved as PAUSED, one at a time and
     * synchronously, so they are not left looking active after the service connects.
     */
    private void syncAllTaskStatus() {
        ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
            @Override
            public void run() {
                QueryParams params = QueryParams.newBuilder()
                        .taskType(getTaskType().value)
                        .build();
                List<TransferTask> taskList = mTaskDao.queryList(params);
                Byte status;
                for (TransferTask task : taskList) {
                    status = task.getStatus();
                    if (status == null
                            || status.byteValue() == TransferStatus.PENDING.value
                            || status.byteValue() == TransferStatus.PROGRESS.value) {
                        task.setStatus(TransferStatus.PAUSED.value);
                        updateTaskInfoSync(task);
                    }
                }
            }
        });
    }

    @Override
    public TransferTask transfer(TransferCategory category, T extras, String url, String path, TransferListener listener) throws IllegalArgumentException {
        return transfer(category, null, extras, url, path, listener);
    }

    @Override
    public TransferTask transfer(TransferCategory category, Long totalBytes, T extras, String url, String path, TransferListener listener) throws IllegalArgumentException {

        // Empty strings are rejected as well as null, although the message names only null.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not be null");
        }

        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path must not be null");
        }

        // totalBytes may be null. appendTaskInfo then fills it in from the library.
        TransferTask transferTask = buildTaskInfo(category, totalBytes, extras, url, path);

        FileDownloadListenerWrapper listenerWrapper = new FileDownloadListenerWrapper(transferTask, listener);
        // The listener wrapper ties library callbacks to this record. Retry count and progress
        // interval come from the constants above.
        BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader
                .getImpl()
                .create(transferTask.getUrl())
                .setPath(path)
                .setListener(listenerWrapper)
                .setAutoRetryTimes(RETRY_TIME)
                .setCallbackProgressMinInterval(MIN_INTERVAL_PROGRESS_SPEED);

        // start returns the library's integer id for the download. It is stored as a string so
        // that pause and onClearTask can find the download again through parseTaskId.
        int taskId = task.start();

        transferTask.setTaskId(String.valueOf(taskId));
        // Copies the library's current status and byte counts before the first save, so the stored
        // record matches the started task.
        appendTaskInfo(transferTask, task);

        // 第一次入库
        updateTaskInfoAsync(transferTask, null);

        return transferTask;
    }

    @Override
    public int pause(TransferTask task) {
        // A null task gives 0, and the library is not called.
        if (task == null) {
            return 0;
        }

        int retId;

        // The record is marked and saved as PAUSED before the library call, so the stored status
        // does not wait for the paused callback.
        task.setStatus(TransferStatus.PAUSED.value);

        updateTaskInfoAsync(task, null);

        // Returns what the library's pause reports for that id. An unparsable taskId is sent as 0.
        retId = com.liulishuo.filedownloader.FileDownloader.getImpl().pause(parseTaskId(task.getTaskId()));
        return retId;
    }

    @Override
    public void resume(final TransferTask task, TransferListener listener) {
        if (task != null) {
            // Nothing happens for a null task. Otherwise the record is saved as PENDING before a
            // new library task is started for the stored url and save path.
            task.setStatus(TransferStatus.PENDING.value);

            updateTaskInfoAsync(task, null);

            FileDownloadListenerWrapper handler = new FileDownloadListenerWrapper(task, listener);
            BaseDownloadTask downloadTask = com.liulishuo.filedownloader.FileDownloader
                    .getImpl()
                    .create(task.getUrl())
                    .setPath(task.getSavePath())
                    .setListener(handler)
                    .setAutoRetryTimes(RETRY_TIME)
                    .setCallbackProgressMinInterval(MIN_INTERVAL_PROGRESS_SPEED);
            // The id returned here is not stored directly. The listener wrapper writes it onto the
            // record at the first callback through appendTaskInfo.
            downloadTask.start();
        }
    }

    @Override
    protected void onClearTask(List<TransferTask> taskList) {
        // Asks the library to clear each task by id and save path. Any exception ends the loop
        // without being reported.
        try {
            if (!CollectionUtils.isEmpty(taskList)) {
                for (TransferTask task : taskList) {
                    com.liulishuo.filedownloader.FileDownloader.getImpl().clear(parseTaskId(task.getTaskId()), task.getSavePath());
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String generateTaskRecordId(TransferTaskType taskType, TransferCategory category, String url, String path, T extras) {
        // A missing user id becomes an empty string, so the feature array holds no null.
        String userId = MacTokenUtils.getCurrentUserId();
        userId = TextUtils.isEmpty(userId) ? "" : userId;

        // The id depends only on the concrete class, the user, the url and the path. Task type,
        // category and extras do not change it, so the same user downloading the same url to the
        // same path gets the same id.
        String[] features = new String[]{getClass().getName(), userId, url, path};
        return TransferIdGenerator.generateId(features);
    }

    @Override
    public void release() {
        if (mConnectListener != null) {
            com.liulishuo.filedownloader.FileDownloader.getImpl().removeServiceConnectListener(mConnectListener);
            mConnectListener = null;
        }
    }

    /**
     * One wrapper exists per started download. It updates its record object in place on every
     * callback, so a caller holding that TransferTask sees the changes.
     */
    public class FileDownloadListenerWrapper extends FileDownloadListener {

        private TransferTask mTask;
        private ITransferFile.TransferListener mListener;

        public FileDownloadListenerWrapper(TransferTask task, ITransferFile.TransferListener listener) {
            mTask = task;
            mListener = listener;
        }

        @Override
        protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            // Every callback follows the same order: copy the library state, save, then notify the
            // caller from the callback passed to updateTaskInfoAsync.
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, new Callback0() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.pending(mTask, soFarBytes, totalBytes);
                    }
                }
            });
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // connected saves the record but does not notify the caller's listener.
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, null);
        }

        @Override
        protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, new Callback0() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.progress(mTask, soFarBytes, totalBytes);
                    }
                }
            });
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, new Callback0() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.completed(mTask, "");
                    }
                }
            });
        }

        @Override
        protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, new Callback0() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.paused(mTask, soFarBytes, totalBytes);
                    }
                }
            });
        }

        @Override
        protected void error(final BaseDownloadTask task, final Throwable e) {

            Log.e(TAG, "FileDownloadHandler error filename: " + task.getFilename() + " url: " + task.getUrl(), e);

            // 协议异常时重新开始下载
            if (e instanceof ProtocolException) {
                if (task != null) {
                    Log.d(TAG, "FileDownloadHandler error retry download filename: " + task.getFilename() + " url: " + task.getUrl());
                    task.reuse();
                    task.start();
                }
            }

            // After a ProtocolException restart, the record is still updated and saved and the
            // caller still receives error.
            appendTaskInfo(mTask, task);
            updateTaskInfoAsync(mTask, new Callback0() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.error(mTask, e);
                    }
                }
            });
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }

    /**
     * Maps library status bytes onto TransferStatus. started, connected, retry and any value not
     * listed all become PENDING. Example: retry gives PENDING, and warn gives ERROR.
     */
    private TransferStatus transformDownloadStatus(byte downloadStatus) {
        TransferStatus status = TransferStatus.PENDING;

        switch (downloadStatus) {
            case FileDownloadStatus.pending:
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.retry:
                status = TransferStatus.PENDING;
                break;
            case FileDownloadStatus.progress:
                status = TransferStatus.PROGRESS;
                break;
            case FileDownloadStatus.completed:
                status = TransferStatus.COMPLETED;
                break;
            case FileDownloadStatus.paused:
                status = TransferStatus.PAUSED;
                break;
            case FileDownloadStatus.error:
            case FileDownloadStatus.warn:
                status = TransferStatus.ERROR;
                break;
        }

        return status;
    }

    protected TransferTask appendTaskInfo(TransferTask task, BaseDownloadTask downloadTask) {

        if (task != null && downloadTask != null) {

            // The update time and task id are rewritten on every call, so a download restarted by
            // resume writes its new library id here.
            task.setUpdateTimeMillis(ServerTimeUtils.getRealTime());
            task.setTaskId(String.valueOf(downloadTask.getId()));
            task.setStatus(transformDownloadStatus(downloadTask.getStatus()).value);
            // Byte counts come from the library's int-sized getters and are widened to long.
            task.setSoFarBytes((long) downloadTask.getSmallFileSoFarBytes());
            // A total that is already set, for example 5000 passed to transfer, is kept. Only a
            // null or 0 total is replaced by the library's figure.
            if (task.getTotalBytes() == null || task.getTotalBytes() == 0) {
                task.setTotalBytes((long) downloadTask.getSmallFileTotalBytes());
            }
        }

        return task;
    }

    /**
     * Returns 0 for a null or non-numeric id, for example "abc", because parseInt's exception is
     * swallowed.
     */
    protected int parseTaskId(String taskId) {
        int id = 0;
        try {
            id = Integer.parseInt(taskId);
        } catch (Exception e) {
            // do nothing
        }
        return id;
    }
}
