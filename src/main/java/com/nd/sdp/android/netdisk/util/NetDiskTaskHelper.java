/*
 * Helpers for the current user's net disk transfer tasks. A logout check finds pending or running
 * uploads and downloads, asks the user through a dialog, and pauses them before letting logout
 * continue. Other helpers sort task lists in place by creation time ascending or update time
 * descending. The logout check reads the database through an Observable and acts in the callback
 * that RxCommon.post delivers; the sorts only reorder the caller's list.
 */
package com.nd.sdp.android.netdisk.util;

import android.app.Activity;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.rx.RxCommon;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloader;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.data.TransferTaskExtend;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.pptshell.filetransfer.impl.NetDiskTransferNumMonitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;

public class NetDiskTaskHelper {
    public NetDiskTaskHelper(){}

    /**
     * 排序方式类型值：按创建时间，升序
     */
    public static final int SORT_BY_CREATE_TIME_ASC = 1;
    /**
     * 排序方式类型值：按更新时间，降序
     */
    public static final int SORT_BY_UPDATE_TIME_DESC = 2;

    /**
     * noTaskCallback runs when the user has no PENDING or PROGRESS net disk task. Otherwise a tip
     * dialog is shown, and confirmCallback runs only after its click listener fires and all those
     * tasks have been paused.
     */
    public static void checkTransmittingWhenLogout(final Activity activity, final Callback0 noTaskCallback, final Callback0 confirmCallback) {
        TransferTaskDaoWrapper taskDao = new TransferTaskDaoWrapper();
        String userId = MacTokenUtils.getCurrentUserId();
        QueryParams params = QueryParams.newBuilder()
                .userId(userId)
                .category(TransferCategory.NET_DISK)
                .statusList(Arrays.asList(TransferStatus.PENDING.value, TransferStatus.PROGRESS.value))
                .build();

        Observable<List<TransferTask>> observable = taskDao.justQueryList(params);
        RxCommon.post(observable, new Callback1<List<TransferTask>>() {
            @Override
            public void call(final List<TransferTask> taskList) {
                if (taskList != null && taskList.size() != 0) {
                    NetDiskDialogUtil.showTransmittingTipDialog(activity, new NetDiskDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(Object... values) {
                            //暂停所有任务，点击登出，走后续流程
                            pauseTaskList(taskList);
                            // After pausing, a zero-count event is posted through
                            // NetDiskTransferNumMonitor, so listeners of the transfer count are
                            // told that nothing is transmitting.
                            NetDiskTransferNumMonitor.postZeroTransmittingTaskEvent();
                            if (confirmCallback != null) {
                                confirmCallback.call();
                            }
                        }
                    });
                } else {
                    if (noTaskCallback != null) {
                        noTaskCallback.call();
                    }
                }
            }

        });
    }

    /**
     * Each task goes to the download or the upload implementation according to its type; tasks of
     * any other type are skipped.
     */
    private static void pauseTaskList(List<TransferTask> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        for (TransferTask task : taskList) {
            if (task.getTaskType().byteValue() == TransferTaskType.DOWNLOAD.value) {
                FileDownloader.getInstance().getImpl(NetDiskFileDownloadImpl.class).pause(task);
            } else if (task.getTaskType().byteValue() == TransferTaskType.UPLOAD.value) {
                FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).pause(task);
            }
        }
    }

    /**
     * Sorts the list in place, and an unknown type leaves it untouched. Example with
     * SORT_BY_UPDATE_TIME_DESC: for update times 5 and 9, Long.compare(9, 5) returns 1, so the
     * task updated at 9 comes first.
     */
    public static void sortTaskList(List<TransferTask> list, final int type) {
        if (type != SORT_BY_CREATE_TIME_ASC && type != SORT_BY_UPDATE_TIME_DESC) {
            return;
        }
        Collections.sort(list, new Comparator<TransferTask>() {
            @Override
            public int compare(TransferTask t1, TransferTask t2) {
                // A null task compares equal to any other task instead of being dereferenced.
                if (t1 == null || t2 == null) {
                    return 0;
                }
                int result = 0;
                if (type == SORT_BY_CREATE_TIME_ASC) {
                    result = Long.compare(t1.getCreateTimeMillis(), t2.getCreateTimeMillis());
                } else if (type == SORT_BY_UPDATE_TIME_DESC) {
                    result = Long.compare(t2.getUpdateTimeMillis(), t1.getUpdateTimeMillis());
                }
                return result;
            }
        });
    }

    /**
     * Gives the same ordering as sortTaskList, applied to the TransferTask each wrapper carries in
     * getData. The cast assumes that payload is a TransferTask.
     */
    public static void sortTaskExtendList(List<TransferTaskExtend> list, final int type) {
        if (type != SORT_BY_CREATE_TIME_ASC && type != SORT_BY_UPDATE_TIME_DESC) {
            return;
        }
        Collections.sort(list, new Comparator<TransferTaskExtend>() {
            @Override
            public int compare(TransferTaskExtend d1, TransferTaskExtend d2) {
                TransferTask t1 = (TransferTask) d1.getData();
                TransferTask t2 = (TransferTask) d2.getData();
                if (t1 == null || t2 == null) {
                    return 0;
                }
                long result1 = 0; //用long字段排序
                long result2 = 0;
                if (type == SORT_BY_CREATE_TIME_ASC) {
                    result1 = t1.getCreateTimeMillis();
                    result2 = t2.getCreateTimeMillis();
                } else if (type == SORT_BY_UPDATE_TIME_DESC) {
                    // Descending order comes from swapping the two operands, so the later update
                    // time sorts first.
                    result2 = t1.getUpdateTimeMillis();
                    result1 = t2.getUpdateTimeMillis();
                }
                // Explicit three-way comparison of the two long values, giving 1, 0 or -1.
                return result1 > result2 ? 1 : (result1 == result2 ? 0 : -1);
            }
        });
    }
}
