/*
 * Shared bookkeeping for file transfers: it builds TransferTask records, saves status changes
 * through TransferTaskDaoWrapper on the database executor, tracks per-task speed, and passes each
 * change on as an EventBus event and to every registered transfer monitor. Subclasses report
 * changes through updateTaskInfoAsync or updateTaskInfoSync; each write first checks a set of
 * cleared record ids, so late updates for removed tasks are dropped. Queries run on an RxJava IO
 * worker, and their results, like update callbacks, are delivered on the main thread through a
 * main-looper Handler.
 */
package com.nd.pptshell.commonsdk.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploadImpl;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.dao.TransferTaskDao;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public abstract class AbstractTransferFileImpl<T> implements ITransferFile<T> {

    protected TransferTaskDaoWrapper mTaskDao = new TransferTaskDaoWrapper();
    /**
     * Keyed by record id; synchronized because it is written on the database executor and read by
     * whoever calls getTransferSpeed.
     */
    private Map<String, SpeedInfo> mSpeedInfoMap = Collections.synchronizedMap(new HashMap<String,
            SpeedInfo>());
    /**
     * Bound to the main looper so runOnUiThread can post from any worker thread.
     */
    protected Handler mHandler;
    // 已清除任务的记录id,后续更新将被忽略
    protected Set<String> mClearTaskRecordIdSet = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final String MSG_INVALID_RECORD_ID = "Invalid record id.";

    public AbstractTransferFileImpl(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reuses the task's SpeedInfo when present, so each progress update is measured against the
     * previous sample.
     */
    protected void updateSpeedWhenProgress(String recordId, long progress) {
        SpeedInfo updateInfo = mSpeedInfoMap.get(recordId);
        if (updateInfo == null) {
            updateInfo = new SpeedInfo();
        }
        updateInfo.setLastSoFarBytes(progress);
        mSpeedInfoMap.put(recordId, updateInfo);
    }

    /**
     * Dropping the entry makes getTransferSpeed return 0 for a finished task.
     */
    protected void updateSpeedWhenCompleted(String recordId) {
        mSpeedInfoMap.remove(recordId);
    }

    /**
     * Runs on the database executor after the rows are deleted and before monitors and events are
     * notified.
     */
    protected abstract void onClearTask(List<TransferTask> taskList);

    @Override
    public long getTransferSpeed(String recordId) {
        SpeedInfo info = mSpeedInfoMap.get(recordId);
        return info == null ? 0 : info.getSpeed();
    }

    @Override
    public void clear(@NonNull final List<TransferTask> taskList) {
        if (!CollectionUtils.isEmpty(taskList)) {
            for (TransferTask task : taskList) {
                mClearTaskRecordIdSet.add(task.getId());
            }
            ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mTaskDao.deleteInTx(taskList);
                    onClearTask(taskList);
                    notifyMonitorWhenTaskClear();
                    for (TransferTask task : taskList) {
                        // Sticky, so subscribers that register later still receive the clear
                        // event.
                        EventBus.getDefault().postSticky(new TransferTaskClearEvent(task));
                    }
                }
            });
        }
    }

    @Override
    public void getTaskList(final QueryParams queryParams, final Callback1<List<TransferTask>> callback) {
        final QueryParams finalQueryParams;
        if (queryParams != null) {
            finalQueryParams = queryParams;
        } else {
            finalQueryParams = QueryParams.newBuilder().build();
        }
        // Always overwrites the task type on the params object, including one passed in by the
        // caller, so a query only returns tasks of this implementation's direction.
        finalQueryParams.setTaskType(getTaskType().value);
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                final List<TransferTask> taskList = mTaskDao.queryList(finalQueryParams);
                if (finalQueryParams.getExtraCls() != null) {
                    // When an extras class is given, getExtras is called with it on each task
                    // here, off the main thread.
                    for (TransferTask task : taskList) {
                        task.getExtras(finalQueryParams.getExtraCls());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call(taskList);
                        }
                    }
                });
                // Releases the one-shot IO worker once the result has been handed to the main
                // thread.
                worker.unsubscribe();
            }
        });
    }

    /**
     * FileUploadImpl and its subclasses are uploads; any other subclass counts as a download.
     */
    protected TransferTaskType getTaskType() {
        if (FileUploadImpl.class.isAssignableFrom(getClass())) {
            return TransferTaskType.UPLOAD;
        } else {
            return TransferTaskType.DOWNLOAD;
        }
    }

    /**
     * New tasks start PENDING, which makes the first updateTaskInfoSync insert the row rather than
     * update it; a null record id throws.
     */
    protected TransferTask buildTaskInfo(TransferCategory category, Long totalBytes, T extras, String
            url, String filePath)
            throws RuntimeException {
        TransferTask task = new TransferTask();
        if (category != null) {
            task.setCategory(category.value);
        }
        TransferTaskType taskType = getTaskType();
        task.setStatus(TransferStatus.PENDING.value);
        task.setTotalBytes(totalBytes);
        task.setExtras(extras);
        task.setUrl(url);
        task.setSavePath(filePath);
        task.setTaskType(taskType.value);
        task.setCreateTimeMillis(ServerTimeUtils.getRealTime());
        task.setUpdateTimeMillis(ServerTimeUtils.getRealTime());
        task.setUserId(MacTokenUtils.getCurrentUserId());
        String id = generateTaskRecordId(taskType, category, url, filePath, extras);
        if (id == null) {
            throw new RuntimeException(MSG_INVALID_RECORD_ID);
        }
        // Rebuilding a task with an id that was cleared earlier takes it off the ignore list, so
        // its updates are saved again.
        mClearTaskRecordIdSet.remove(id);
        task.setId(id);
        return task;
    }

    protected void updateTaskInfoAsync(final TransferTask task, final
    Callback0 callback) {
        // A null task still runs the callback on the main thread, so callers always get it.
        if (task == null) {
            if (callback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.call();
                    }
                });
            }
        } else {
            ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    updateTaskInfoSync(task);
                    if (callback != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.call();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a null task, a null id or an id cleared through clear().
     */
    protected void updateTaskInfoSync(TransferTask task) {
        if (task != null && task.getId() != null && !mClearTaskRecordIdSet.contains(task.getId())) {
            try {
                task.setTaskType(getTaskType().value);
                task.setUpdateTimeMillis(ServerTimeUtils.getRealTime());
                // A missing status is treated as PENDING, which leads to an insert below.
                if (task.getStatus() == null) {
                    task.setStatus(TransferStatus.PENDING.value);
                }
                // A completed task with no progress bytes is given its total, so listeners see
                // 100%.
                if (task.getStatus() == TransferStatus.COMPLETED.value && task.getSoFarBytes() ==
                        null) {
                    task.setSoFarBytes(task.getTotalBytes());
                }
                // PENDING inserts the row; every other status goes through update with the
                // CreateTimeMillis property passed.
                if (task.getStatus() == TransferStatus.PENDING.value) {
                    mTaskDao.insert(task);
                } else {
                    mTaskDao.update(task, TransferTaskDao.Properties.CreateTimeMillis);
                }
                // Only PROGRESS and COMPLETED change the speed record; after PAUSED or ERROR, the
                // last computed speed is still reported.
                TransferStatus status = TransferStatus.match(task.getStatus());
                if (status != null) {
                    switch (status) {
                        case PROGRESS:
                            updateSpeedWhenProgress(String.valueOf(task.getId()),
                                    task.getSoFarBytes() == null ? 0 : task.getSoFarBytes());
                            break;
                        case COMPLETED:
                            updateSpeedWhenCompleted(String.valueOf(task.getId()));
                            break;
                    }
                }
                // The EventBus event is posted before the monitors are notified.
                TransferEvent event = new TransferEvent(task);
                EventBus.getDefault().post(event);
                notifyMonitorWhenStatusChange(task);
            } catch (Exception e) {
            }
        }
    }

    private void notifyMonitorWhenStatusChange(final TransferTask task) {
        if (task != null) {
            try {
                TransferMonitorManager.notifyAllMonitor(new TransferMonitorManager.INotify() {
                    @Override
                    public void onNotify(TransferMonitorManager.IMonitor monitor) {
                        // Null byte counts become 0; COMPLETED passes an empty string and ERROR a
                        // new Exception with no detail, and a status that matches no enum value
                        // notifies nothing.
                        TransferStatus status = TransferStatus.match(task.getStatus());
                        if (status != null) {
                            long soFarBytes = task.getSoFarBytes() == null ? 0 : task.getSoFarBytes();
                            long totalBytes = task.getTotalBytes() == null ? 0 : task.getTotalBytes();
                            switch (status) {
                                case PENDING:
                                    monitor.pending(task, soFarBytes, totalBytes);
                                    break;
                                case PROGRESS:
                                    monitor.progress(task, soFarBytes, totalBytes);
                                    break;
                                case PAUSED:
                                    monitor.paused(task, soFarBytes, totalBytes);
                                    break;
                                case COMPLETED:
                                    monitor.completed(task, "");
                                    break;
                                case ERROR:
                                    monitor.error(task, new Exception());
                                    break;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyMonitorWhenTaskClear() {
        TransferMonitorManager.notifyAllMonitor(new TransferMonitorManager.INotify() {
            @Override
            public void onNotify(TransferMonitorManager.IMonitor monitor) {
                // Monitors get only a general clear signal, not which tasks were removed.
                monitor.clear();
            }
        });
    }

    protected void runOnUiThread(Runnable action) {
        if (action != null) {
            // On the main thread the action runs inline, so a callback can finish before the
            // calling method returns; a null action is ignored.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                action.run();
            } else {
                mHandler.post(action);
            }
        }
    }

    /**
     * Per-task throughput measured from two successive progress samples on the monotonic
     * elapsedRealtime clock.
     */
    protected class SpeedInfo {
        private Long mLastSoFarBytes;
        private Long mLastUpdateTimeMillis;
        private long speed;

        protected SpeedInfo() {

        }

        /**
         * The first sample only records a baseline, so speed stays 0 until the second. Example:
         * 1000 bytes at 10000 ms, then 3000 bytes at 10500 ms, gives 2000 / 0.5 = 4000 bytes per
         * second. Samples in the same millisecond skip the calculation but still move the
         * baseline, and a byte count lower than the last one gives a negative speed.
         */
        public void setLastSoFarBytes(Long lastSoFarBytes) {
            long realTime = SystemClock.elapsedRealtime();
            if (mLastSoFarBytes != null && mLastUpdateTimeMillis != null
                    && realTime > mLastUpdateTimeMillis) {
                speed = (long) ((lastSoFarBytes - mLastSoFarBytes) / ((SystemClock
                        .elapsedRealtime() - mLastUpdateTimeMillis) / 1000f));
            }
            mLastUpdateTimeMillis = realTime;
            mLastSoFarBytes = lastSoFarBytes;
        }

        public long getSpeed() {
            return speed;
        }
    }
}
