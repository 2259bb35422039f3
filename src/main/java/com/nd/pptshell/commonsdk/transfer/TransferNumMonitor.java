/*
 * Monitor that recounts one user's unfinished transfer tasks in one category and posts the result
 * as a TransferNumChangeEvent on the default EventBus. A recount is triggered by pending,
 * completed, clear and requestCountTransmittingTask. Progress, paused and error do nothing.
 */
package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.dao.TransferTask;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferNumMonitor implements TransferMonitorManager.IMonitor {
    protected String mUserId;
    protected TransferTaskDaoWrapper mTaskDao;
    protected TransferCategory mCategory;

    public TransferNumMonitor(String userId, TransferCategory category) {
        this.mUserId = userId;
        this.mCategory = category;
        // Each monitor owns its own DAO wrapper.
        this.mTaskDao = new TransferTaskDaoWrapper();
    }

    @Override
    public void pending(TransferTask task, long soFarBytes, long totalBytes) {
        countTransmittingTask();
    }

    @Override
    public void progress(TransferTask transferTask, long soFarBytes, long totalBytes) {

    }

    @Override
    public void completed(TransferTask transferTask, String result) {
        countTransmittingTask();
    }

    @Override
    public void paused(TransferTask transferTask, long soFarBytes, long totalBytes) {

    }

    @Override
    public void error(TransferTask transferTask, Throwable e) {

    }

    @Override
    public void clear() {
        countTransmittingTask();
    }

    private void countTransmittingTask() {
        final QueryParams params = QueryParams.newBuilder()
                .userId(mUserId)
                .category(mCategory)
                .build();
        // The query runs on the database executor, so the caller returns at once and the event is
        // posted from that executor's thread, not the caller's.
        ExecutorsHelper.instance().getDataBaseExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        List<TransferTask> taskList = mTaskDao.queryList(params);
                        int count = 0;
                        if (!CollectionUtils.isEmpty(taskList)) {
                            for (TransferTask temp : taskList) {
                                // Counts every task whose status is set and is not COMPLETED. For
                                // example, tasks with statuses PENDING, COMPLETED, ERROR and null
                                // give a count of 2.
                                if (temp.getStatus() != null && temp.getStatus() != TransferStatus.COMPLETED.value)
                                    count++;
                            }
                        }

                        // The event is posted even when the count is 0 or the query returns
                        // nothing, so subscribers also learn when the count drops to zero.
                        EventBus.getDefault().post(new TransferNumChangeEvent(count, mCategory));
                    }
                });
    }

    public void requestCountTransmittingTask() {
        countTransmittingTask();
    }
}
