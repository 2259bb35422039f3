/*
 * Keeps a count of unfinished transfers and broadcasts it as a TransferNumChangeEvent on the
 * default EventBus. A lazily created shared instance registers itself with TransferMonitorManager
 * the first time a count is requested. After that, its clear, pending and completed callbacks each
 * trigger a recount. Each recount runs on the database executor and adds the current user's
 * net-disk tasks that are not completed to the course uncompleted count. The logout path posts
 * only the course count and never queries the task table.
 */
package com.nd.pptshell.filetransfer.impl;

import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferMonitorManager;
import com.nd.pptshell.commonsdk.transfer.TransferNumChangeEvent;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferNumMonitor implements TransferMonitorManager.IMonitor {
    /**
     * Shared instance, created and registered inside requestTransmittingTaskNum under the class
     * lock.
     */
    private static TransferNumMonitor sInstance;
    /**
     * Read only from the database executor, to load the current user's net-disk tasks.
     */
    private TransferTaskDaoWrapper mTaskDao;

    public TransferNumMonitor() {
        mTaskDao = new TransferTaskDaoWrapper();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static synchronized void requestTransmittingTaskNum() {
        if (sInstance == null) {
            sInstance = new TransferNumMonitor();
        }
        // The containment check keeps a single registration, so each monitor callback causes one
        // recount rather than one per earlier request.
        if (!TransferMonitorManager.containsMonitor(sInstance)) {
            TransferMonitorManager.addMonitor(sInstance);
        }
        sInstance.countTransmittingTask();
    }

    /**
     * Posts synchronously on the caller's thread. It skips the task table and the login check and
     * leaves the shared instance untouched.
     */
    public static void requestTransmittingTaskNumForLogout() {
        final int num = NetDiskDependency.getInstance().getCourseUnCompletedTaskCount();
        TransferNumChangeEvent event = new TransferNumChangeEvent(num, null);
        EventBus.getDefault().post(event);
    }

    void countTransmittingTask() {
        // The user id and query are fixed on the calling thread, so the background query uses the
        // user current at request time.
        final String userId = MacTokenUtils.getCurrentUserId();
        final QueryParams params = QueryParams.newBuilder()
                .userId(userId)
                .category(TransferCategory.NET_DISK)
                .build();
        // The event is posted from the executor thread, not the caller's.
        ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // 课程未完成任务数加上网盘中未完成的任务数
                int count1 = NetDiskDependency.getInstance().getCourseUnCompletedTaskCount();
                // When logged out the event still goes out, carrying only the course count.
                if (!MacTokenUtils.isLogin()) {
                    //未登录不处理．
                } else {
                    List<TransferTask> taskList = mTaskDao.queryList(params);
                    if (CollectionUtils.isEmpty(taskList)) {
                        //不需要更新．
                    } else {
                        for (TransferTask task : taskList) {
                            // Tasks with no status are skipped and add nothing.
                            if (task.getStatus() == null) {
                                continue;
                            }
                            // Every status other than COMPLETED counts. For example, a course
                            // count of 2 plus tasks with statuses completed, null, and two others
                            // gives 4.
                            if (task.getStatus().byteValue() != TransferStatus.COMPLETED.value) {
                                count1++;
                            }
                        }
                    }
                }
                // Posted even when the task list is empty, so listeners always receive the latest
                // total.
                EventBus.getDefault().post(new TransferNumChangeEvent(count1, null));
            }
        });
    }

    @Override
    public void clear() {
        countTransmittingTask();
    }

    @Override
    public void pending(TransferTask task, long soFarBytes, long totalBytes) {
        countTransmittingTask();
    }

    /**
     * Progress, paused and error do not recount; only clear, pending and completed do.
     */
    @Override
    public void progress(TransferTask transferTask, long soFarBytes, long totalBytes) {

    }

    @Override
    public void completed(TransferTask transferTask, String savePath) {
        countTransmittingTask();
    }

    @Override
    public void paused(TransferTask transferTask, long soFarBytes, long totalBytes) {
    }

    @Override
    public void error(TransferTask transferTask, Throwable t) {
    }
}
