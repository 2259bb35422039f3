/*
 * Offers to resume the current user's unfinished net-disk transfers. resumeTask queries the stored
 * tasks through RxCommon, splits those that are not COMPLETED into download and upload lists, and
 * shows one dialog. Confirming the dialog resumes the downloads through NetDiskFileDownloadImpl
 * and, after a disk-space check, the uploads through NetDiskFileUploadImpl. The activity and the
 * open dialog are kept in fields shared across these steps, so resumeTask must set mActivity
 * before the upload resume step uses it.
 */
package com.nd.pptshell.filetransfer.impl;

import android.app.Activity;
import android.app.Dialog;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.NetworkUtils;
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
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskSpaceCheckHelper;
import com.nd.sdp.android.netdisk.util.NetDiskTaskHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class NetDiskTransferResumeHelper {
    /** 上下文对象 */
    protected Activity mActivity;
    /** 对话框对象 */
    protected Dialog mDialog;
    /** 任务数据库操作实例 */
    protected TransferTaskDaoWrapper mTaskDao = new TransferTaskDaoWrapper();

    public void resumeTask(final Activity activity) {
        // Offline or logged out, nothing happens: no query is made and no dialog is shown.
        if (!NetworkUtils.isNetConnected(activity) || !MacTokenUtils.isLogin()) {
            return;
        }

        final String userId = MacTokenUtils.getCurrentUserId();
        // Stored for resumeUploadTaskList, which runs later from a dialog click and uses this
        // field for the space check.
        mActivity = activity;
        QueryParams params = QueryParams.newBuilder().userId(userId)
                .category(TransferCategory.NET_DISK).build();
        Observable<List<TransferTask>> observable = mTaskDao.justQueryList(params);
        RxCommon.post(observable, new Callback1<List<TransferTask>>() {
            @Override
            public void call(List<TransferTask> taskList) {
                // A null or empty result stops here without a dialog.
                if (taskList == null || taskList.size() == 0) {
                    return;
                }

                // 取出状态不是已完成的所有下载和上传的任务
                List<TransferTask> uploadTaskList = new ArrayList<>();
                List<TransferTask> downloadTaskList = new ArrayList<>();

                for (TransferTask task : taskList) {
                    // Completed tasks are skipped. A task whose type is neither DOWNLOAD nor
                    // UPLOAD goes into neither list and is not resumed.
                    if (task.getStatus().byteValue() == TransferStatus.COMPLETED.value) {
                        continue;
                    }

                    // 将任务按上传和下载分成两类
                    if (task.getTaskType().byteValue() == TransferTaskType.DOWNLOAD.value) {
                        downloadTaskList.add(task);
                    }

                    if (task.getTaskType().byteValue() == TransferTaskType.UPLOAD.value) {
                        uploadTaskList.add(task);
                    }
                }

                showResumeTaskDialog(activity, downloadTaskList, uploadTaskList);
            }
        });
    }

    /**
     * A null total counts as 0; for example tasks of 100 bytes, unknown size and 50 bytes add up
     * to 150. A null or empty list gives 0.
     */
    private long getTotalSize(List<TransferTask> taskList) {
        long totalSize = 0;
        if (taskList == null || taskList.size() == 0) {
            return totalSize;
        }

        for (TransferTask task: taskList) {
            totalSize += task.getTotalBytes() == null ? 0 : task.getTotalBytes();
        }

        return totalSize;
    }

    private void showResumeTaskDialog(
            final Activity activity, final List<TransferTask> downloadTaskList, final List<TransferTask> uploadTaskList) {
        // Returns without a dialog when every stored task was completed or had another type.
        if (downloadTaskList.size() == 0 && uploadTaskList.size() == 0) {
            return;
        }

        // On wifi a plain confirmation is shown; otherwise the dialog shows the combined size of
        // both lists as a data-use warning. In both cases any dialog still showing from an earlier
        // call is closed first, and both lists resume only when the user confirms.
        if (NetworkUtils.isWifiConnected(activity)) {
            dismissDialog(mDialog);
            mDialog = NetDiskDialogUtil.showResumeTaskDialog(activity,
                    new NetDiskDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(Object... values) {
                            resumeDownloadTaskList(downloadTaskList);
                            resumeUploadTaskList(uploadTaskList);
                        }
                    });

        } else {
            long totalSize = getTotalSize(downloadTaskList);
            totalSize += getTotalSize(uploadTaskList);
            dismissDialog(mDialog);
            mDialog = NetDiskDialogUtil.showResumeTaskWithTrafficTipsDialog(
                    activity, totalSize, new NetDiskDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(Object... values) {
                            resumeDownloadTaskList(downloadTaskList);
                            resumeUploadTaskList(uploadTaskList);
                        }
                    });
        }
    }

    private void resumeDownloadTaskList(List<TransferTask> taskList) {
        if (taskList != null && taskList.size() != 0) {
            // 恢复下载前先对任务列表排序
            NetDiskTaskHelper.sortTaskList(taskList, 1);
            for (TransferTask task : taskList) {
                FileDownloader.getInstance()
                        .getImpl(NetDiskFileDownloadImpl.class)
                        .resume(task, null);
            }
        }
    }

    private void resumeUploadTaskList(final List<TransferTask> taskList) {
        // Uploads are sorted and then resumed only if the disk has room for their combined size.
        // The check uses mActivity and the fixed id NONE, and each upload resumes with no
        // listener.
        if (taskList != null && taskList.size() != 0) {
            // 恢复上传前先对任务列表排序
            NetDiskTaskHelper.sortTaskList(taskList, 1);
            // 首先检测云盘空间是否足够，上传任务需要在检测云盘空间通过后再恢复
            NetDiskSpaceCheckHelper.checkNetDiskSpace(
                    mActivity, getTotalSize(taskList), "NONE", new Callback0() {
                        @Override
                        public void call() {
                            for (TransferTask task : taskList) {
                                FileUploader.getInstance()
                                        .getImpl(NetDiskFileUploadImpl.class)
                                        .resume(task, null);
                            }
                        }
                    });
        }
    }

    /**
     * Ignores a null dialog or one that is no longer showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
