/*
 * Builds the transfer-list view of course-ware downloads by turning DownloadController data into
 * TransferTask records. In-progress tasks are mapped field by field from their PptDownloadTask,
 * while finished ones are rebuilt from the saved path, the file on disk and the PPTInfoCache entry
 * for that path. postTransferEvent reuses the first mapping to feed the speed tracker, the
 * registered monitors and EventBus. Both mappings derive the record id through generateId, from a
 * url and a path.
 */
package com.liulishuo.filedownloader;

import android.text.TextUtils;

import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferEvent;
import com.nd.pptshell.commonsdk.transfer.TransferIdGenerator;
import com.nd.pptshell.commonsdk.transfer.TransferMonitorManager;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloadImpl;
import com.nd.pptshell.commonsdk.utils.TransferSpeedUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask2TransferTaskHelper {

    public DownloadTask2TransferTaskHelper() {

    }

    /**
     * In-progress tasks come first in the returned list, then finished ones. A null downloaded map
     * yields only the in-progress tasks.
     */
    public static List<TransferTask> getCourseDownloadTaskList() {
        List<TransferTask> taskList = new ArrayList<>();
        //正在下载任务
        List<DownloadController.PptDownloadTask> downloadingTaskList = DownloadController.getAllTask();
        for (DownloadController.PptDownloadTask downloadTask : downloadingTaskList) {
            TransferTask transferTask = createTransferTask(downloadTask);
            taskList.add(transferTask);
        }
        //已下载任务
        Map<String, String> downloadedTaskMap = DownloadController.getAllDownloadedPath();
        if (downloadedTaskMap != null) {
            for (String taskId : downloadedTaskMap.keySet()) {
                try {
                    // Map keys are parsed as ints. A key such as "abc" throws
                    // NumberFormatException, which is printed, and only that key is skipped. Keys
                    // whose rebuild returns null are also left out.
                    final TransferTask transferTask = createTransferTask(Integer.valueOf(taskId));
                    if (transferTask != null) {
                        taskList.add(transferTask);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return taskList;
    }

    /**
     * The id is built from task.path, while the save path, the display name and the cache lookup
     * all use task.targetFilePath.
     */
    public static TransferTask createTransferTask(DownloadController.PptDownloadTask task) {
        TransferTask transferTask = new TransferTask();
        transferTask.setId(generateId(task.url, task.path));
        transferTask.setTaskId(String.valueOf(task.taskId));
        transferTask.setTaskType(TransferTaskType.DOWNLOAD.value);
        transferTask.setCreateTimeMillis(task.createTime);
        // An update time of 0 falls back to the create time, so a task created at 1000 and never
        // updated reports 1000 for both.
        transferTask.setUpdateTimeMillis(task.updateTimeMillis == 0 ? task.createTime : task.updateTimeMillis);
        transferTask.setCategory(TransferCategory.COURSE_WARE.value);
        transferTask.setUrl(task.url);
        transferTask.setSavePath(task.targetFilePath);
        // The downloader's status code is converted to a TransferStatus, and its int value is
        // stored.
        transferTask.setStatus(FileDownloadImpl.transformDownloadStatus(task.status).value);
        transferTask.setSoFarBytes((long) task.soFarBytes);
        transferTask.setTotalBytes((long) task.totalBytes);
        FileItem fileItem = new FileItem();
        fileItem.setName(FileUtils.getFileName(task.targetFilePath));
        fileItem.setResType(FileItem.ResType.FILE.ordinal());
        transferTask.setExtras(fileItem);

        // The identifier is set only when the cache has an entry for the target path. Without one
        // the FileItem keeps just its name and type.
        PPTInfoCache.PPTInfoCacheBean cache = PPTInfoCache.getPPTInfo(task.targetFilePath);
        if (cache != null) {
            fileItem.setIdentifier(cache.pptId);
        }
        return transferTask;
    }

    /**
     * Status and type are set before the checks, but the method returns null when the controller
     * has no path for this id or the cache has no entry for that path.
     */
    public static TransferTask createTransferTask(int downloadedTaskId) {
        TransferTask transferTask = new TransferTask();
        transferTask.setTaskId(String.valueOf(downloadedTaskId));
        transferTask.setTaskType(TransferTaskType.DOWNLOAD.value);
        transferTask.setCategory(TransferCategory.COURSE_WARE.value);
        transferTask.setStatus(TransferStatus.COMPLETED.value);
        String path = DownloadController.getDownloadedPathById(downloadedTaskId);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        PPTInfoCache.PPTInfoCacheBean cache = PPTInfoCache.getPPTInfo(path);
        if (cache == null) {
            //没有数据支持的下载缓存没有意义，丢弃处理。
            return null;
        } else {
            File file = new File(path);
            transferTask.setId(generateId(cache.url, path));
            // The cache keeps no times, so both are the file's lastModified(). That is 0 when the
            // file is gone.
            long createTimeMillis = file.lastModified();
            long updateTimeMillis = file.lastModified();
            transferTask.setCreateTimeMillis(createTimeMillis);
            transferTask.setUpdateTimeMillis(updateTimeMillis);

            transferTask.setUrl(cache.url);
            transferTask.setSavePath(path);
            // Both counts use the file length, so a finished 2048-byte file reports 2048 of 2048.
            // A missing file reports 0 of 0.
            transferTask.setSoFarBytes(file.length());
            transferTask.setTotalBytes(file.length());
            FileItem fileItem = new FileItem();
            fileItem.setIdentifier(cache.pptId);
            fileItem.setName(file.getName());
            fileItem.setResType(FileItem.ResType.FILE.ordinal());
            transferTask.setExtras(fileItem);
            return transferTask;
        }
    }

    /**
     * Order: the speed tracker is updated first, then the monitors are notified, then the event is
     * posted on EventBus. The speed key is the task's id.
     */
    public static void postTransferEvent(DownloadController.PptDownloadTask downloadTask) {
        final TransferTask task = createTransferTask(downloadTask);
        final TransferEvent transferEvent = new TransferEvent(task);
        // Only PROGRESS and COMPLETED touch the speed tracker. For other statuses the tracker is
        // left untouched.
        if (task.getStatus() == TransferStatus.PROGRESS.value) {
            TransferSpeedUtils.updateSpeedWhenProgress(task.getId(), task.getSoFarBytes());
        } else if (task.getStatus() == TransferStatus.COMPLETED.value) {
            TransferSpeedUtils.updateSpeedWhenCompleted(task.getId());
        }
        TransferMonitorManager.notifyAllMonitor(new TransferMonitorManager.INotify() {
            @Override
            public void onNotify(TransferMonitorManager.IMonitor monitor) {
                // A status code with no matching TransferStatus makes every monitor skip this
                // task.
                TransferStatus status = TransferStatus.match(task.getStatus());
                if (status == null) return;
                // Null byte counts become 0, so a pending task with unknown sizes is reported as 0
                // of 0.
                long soFarBytes = task.getSoFarBytes() == null ? 0 : task.getSoFarBytes();
                long totalBytes = task.getTotalBytes() == null ? 0 : task.getTotalBytes();
                switch (status) {
                    //等待下载
                    case PENDING:
                        monitor.pending(task, soFarBytes, totalBytes);
                        break;
                    //正在下载
                    case PROGRESS:
                        monitor.progress(task, soFarBytes, totalBytes);
                        break;
                    //下载暂停
                    case PAUSED:
                        monitor.paused(task, soFarBytes, totalBytes);
                        break;
                    //错误
                    case ERROR:
                        // An error carries a fresh Exception with no message or cause from the
                        // download.
                        monitor.error(task, new Exception());
                        break;
                    //完成
                    case COMPLETED:
                        // Completion passes an empty string, not the saved path.
                        monitor.completed(task, "");
                        break;
                }
            }
        });
        // The event is posted for every status, including ones the monitors skipped.
        EventBus.getDefault().post(transferEvent);
    }

    public static String generateId(String url, String path) {
        // The id depends on the url and the path, with this controller's class name as a fixed
        // first feature.
        String[] features = new String[]{DownloadController.class.getName(), url, path};
        return TransferIdGenerator.generateId(features);
    }
}
