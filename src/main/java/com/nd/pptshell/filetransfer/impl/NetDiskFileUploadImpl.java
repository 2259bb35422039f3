/*
 * Uploads local files to the cloud disk as saved transfer tasks. transfer fills in the FileItem
 * from the file path, builds and saves a TransferTask, then submits a NetDiskTaskBundle to a task
 * pool that runs on the shared upload executor. The pool's execute hook hands the file to the
 * net-disk DAO together with a FileUploadHandler. That handler updates the same TransferTask on
 * each sync callback, saves it asynchronously, and forwards the event to the listeners from the
 * save callback. pause, resume and onClearTask remove bundles from the pool and stop the running
 * DataTransfer job by the task id recorded during progress. The static checkUploadLegality methods
 * check the network, the free disk space and a mobile-data prompt before they run the caller's
 * callback.
 */
package com.nd.pptshell.filetransfer.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferIdGenerator;
import com.nd.pptshell.commonsdk.transfer.TransferListenerWrapper;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.executor.ITaskExecute;
import com.nd.pptshell.commonsdk.transfer.executor.TaskPoolExecutor;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploadImpl;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.enums.TransferType;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.sdp.android.netdisk.util.NetDiskSpaceCheckHelper;
import com.nd.smartcan.datatransfer.DataTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * 云盘文件上传实现类
 */
public class NetDiskFileUploadImpl extends FileUploadImpl<FileItem> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Queue of waiting and running uploads. generateId below reads only the task's id, so bundles
     * built from the task alone, as in pause and onClearTask, give the same id as the bundles that
     * were submitted.
     */
    private TaskPoolExecutor<NetDiskTaskBundle> mTaskPoolExecutor;

    public NetDiskFileUploadImpl() {
        mTaskPoolExecutor = new TaskPoolExecutor<>(new ITaskExecute<NetDiskTaskBundle>() {
            @Override
            public void execute(NetDiskTaskBundle taskBundle, ITaskExecute.OnExecuteListener listener) {
                // Room for two entries: the caller's listener, if it has not been collected, and a
                // wrapper of the pool's OnExecuteListener. Both then receive the upload's events
                // through one combined wrapper.
                List<ITransferFile.TransferListener> listenerList = new ArrayList<>(2);
                if (taskBundle.getListener() != null) {
                    listenerList.add(taskBundle.getListener());
                }

                listenerList.add(new TransferListenerWrapper(listener));
                // The task id is also used as the sync id. The parent folder, resource type and
                // media category come from the FileItem that appendFileItemInfo filled in, or from
                // the stored extras when the task is resumed.
                NetDiskDaoFactory.getInstance().getNetDiskDao().syncLocalResourceToNetDisk(
                        String.valueOf(taskBundle.getTask().getId()),
                        taskBundle.getFileItem().getParentId(),
                        taskBundle.getPath(),
                        ResourceType.match(taskBundle.getFileItem().getUploadResType()),
                        taskBundle.getFileItem().getMediaTypeCategory(),
                        new FileUploadHandler(taskBundle.getTask(),
                                new TransferListenerWrapper(listenerList)));
            }

            @Override
            public String generateId(NetDiskTaskBundle taskBundle) {
                return taskBundle.getTask().getId();
            }
        }, ExecutorsHelper.instance().getUploadExecutor());
    }

    @Override
    public TransferTask transfer(TransferCategory category,
                                 FileItem extras, String url, String path, ITransferFile.TransferListener listener) {
        return transfer(category, null, extras, url, path, listener);
    }

    @Override
    public TransferTask transfer(TransferCategory category, Long totalBytes,
                                 FileItem extras, String url, String path, ITransferFile.TransferListener listener) {
        // 计算文件大小
        File file = new File(path);
        // Must run before buildTaskInfo so the task is built from the completed FileItem,
        // including its name and media fields.
        appendFileItemInfo(extras, path);
        // When no size is given, the file length is used; for example a 2048-byte file records
        // 2048 total bytes, and a missing file gives 0 from File.length().
        TransferTask task = buildTaskInfo(category,
                totalBytes == null ? file.length() : totalBytes,
                extras, url, path);
        // The task record is saved before the bundle is queued, and the same task object is
        // returned so the caller can follow it.
        updateTaskInfoAsync(task, null);
        mTaskPoolExecutor.submit(new NetDiskTaskBundle(task, extras, path, listener));
        return task;
    }

    /**
     * 对上传文件基本信息附加，部分属性根据文件路径动态附加
     */
    private void appendFileItemInfo(FileItem extras, final String path) {
        // Does nothing when extras is null or the path is empty, and leaves the item as it was
        // given.
        if (extras != null && !TextUtils.isEmpty(path)) {
            String fileName = FileUtils.getFileNameWithoutExtension(path);
            extras.setName(fileName);
            String extension = FileUtils.getFileExtension(path);
            // 动态计算预览图
            if (Arrays.asList(Constant.IMAGE_EXTENSIONS).contains(extension) ||
                    Arrays.asList(Constant.VIDEO_EXTENSIONS).contains(extension)) {
                // Only image and video extensions get a preview map that points at the local file;
                // other types keep whatever preview they already had.
                extras.setPreview(new LinkedHashMap<String, String>() {{
                    // 以空串作为key存放本地路径
                    put("", path);
                }});
            }
            // Every item uploaded here is marked as a file, and the asset type, media type and
            // media category all come from the same extension.
            extras.setResType(FileItem.ResType.FILE.ordinal());
            // 根据文件扩展名，计算FileItem需要的文件属性信息
            NetDiskFileUtil.appendAssetsType(extras, extension);
            NetDiskFileUtil.appendMediaType(extras, extension);
            extras.setMediaTypeCategory(MediaTypeCategory.matchByExtension(extension));
        }
    }

    /**
     * 上传结束后，将返回结果中的identifier回填到任务的附加信息中
     */
    private void updateExtras(String newExtrasJson, TransferTask task) {
        // Only the identifier is taken from the server result. An unparseable result leaves the
        // task's extras unchanged, and so does a task that has no stored FileItem.
        FileItem newExtras = null;
        try {
            newExtras = JSON.parseObject(newExtrasJson, FileItem.class);
        } catch (Exception ignore) {}

        if (newExtras != null) {
            FileItem oldExtras = task.getExtras(FileItem.class);
            if (oldExtras != null) {
                oldExtras.setIdentifier(newExtras.getIdentifier());
                // Written back so the new identifier is part of the task when the task is next
                // saved.
                task.setExtras(oldExtras);
            }
        }
    }

    @Override
    public int pause(TransferTask task) {
        // 暂停上传分为两种情况
        // 一种是正在上传时暂停，需要把正在上传的任务停掉
        // 一种是在任务队列中挂起时暂停，需要将任务从队列中拿掉
        mTaskPoolExecutor.clear(Arrays.asList(new NetDiskTaskBundle(task)));
        // The status is set and saved even when the task was only waiting in the queue and never
        // started.
        task.setStatus(TransferStatus.PAUSED.value);
        updateTaskInfoAsync(task, null);
        // Returns 1 only when the task has a DataTransfer id, which onProgress sets, and stop
        // reports success; otherwise it returns 0. This call passes false to stop, while
        // onClearTask passes true.
        return TextUtils.isEmpty(task.getTaskId()) ? 0 : DataTransfer.getInstance().stop(task.getTaskId(), false) ? 1 : 0;
    }

    @Override
    public void resume(TransferTask task, ITransferFile.TransferListener listener) {
        // Skips a null task or a task without stored FileItem extras. The task's save path is used
        // as the local file to upload, and the status is set to PROGRESS and saved before the task
        // is queued again.
        if (task != null) {
            FileItem extras = task.getExtras(FileItem.class);
            if (extras != null) {
                task.setStatus(TransferStatus.PROGRESS.value);
                updateTaskInfoAsync(task, null);
                mTaskPoolExecutor.submit(new NetDiskTaskBundle(task, extras, task.getSavePath(), listener));
            }
        }
    }

    @Override
    public void onClearTask(List<TransferTask> taskList) {
        // A null or empty list is ignored. Each task's DataTransfer job is stopped with true,
        // unlike in pause, and then the whole batch is removed from the pool in one call.
        if (!CollectionUtils.isEmpty(taskList)) {
            List<NetDiskTaskBundle> list = new ArrayList<>(taskList.size());
            for (TransferTask task : taskList) {
                list.add(new NetDiskTaskBundle(task));
                DataTransfer.getInstance().stop(task.getTaskId(), true);
            }
            mTaskPoolExecutor.clear(list);
        }
    }

    @Override
    public String generateTaskRecordId(TransferTaskType taskType,
                                       TransferCategory category, String url, String path, FileItem extras) {
        // A missing user id becomes an empty string. The random UUID gives a new id on every call,
        // so uploading the same path twice creates two separate records.
        String userId = MacTokenUtils.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        String[] features = new String[]{getClass().getName(), userId, UUID.randomUUID().toString()};
        return TransferIdGenerator.generateId(features);
    }

    /**
     * 上传文件回调处理类
     */
    private class FileUploadHandler implements INetDiskDao.OnSyncListener {
        /**
         * Each handler belongs to one task and changes it directly. Every callback that notifies
         * sets the status, saves the task with updateTaskInfoAsync and calls the listener from
         * that save's callback.
         */
        private TransferTask task;
        private ITransferFile.TransferListener listener;

        public FileUploadHandler(TransferTask task, ITransferFile.TransferListener listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void onSuccess(final String result) {
            // The identifier is merged in before the status becomes COMPLETED, so both changes are
            // saved together.
            updateExtras(result, task);
            task.setStatus(TransferStatus.COMPLETED.value);
            updateTaskInfoAsync(task, new Callback0() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.completed(task, result);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // A cancel is recorded as ERROR and saved, and no listener is called.
            task.setStatus(TransferStatus.ERROR.value);
            updateTaskInfoAsync(task, null);
        }

        @Override
        public void onPending(String url, String recommendName) {
            task.setStatus(TransferStatus.PENDING.value);
            // The server's recommended name replaces the local name and the url is stored. The
            // pending event reports zero bytes done out of the task's total.
            FileItem fileItem = task.getExtras(FileItem.class);
            if (fileItem != null) {
                fileItem.setName(recommendName);
                task.setExtras(fileItem);
            }

            task.setUrl(url);
            updateTaskInfoAsync(task, new Callback0() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.pending(task, 0L, task.getTotalBytes());
                    }
                }
            });
        }

        @Override
        public void onProgress(String taskId, String url, int progress, final long soFarBytes, final long totalBytes) {
            task.setStatus(TransferStatus.PROGRESS.value);
            // The DataTransfer id stored here is the one that pause and onClearTask later pass to
            // stop.
            task.setTaskId(taskId);
            task.setUrl(url);
            task.setSoFarBytes(soFarBytes);
            task.setTotalBytes(totalBytes);
            updateTaskInfoAsync(task, new Callback0() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.progress(task, soFarBytes, totalBytes);
                    }
                }
            });
        }

        @Override
        public void onComplete() {}

        @Override
        public void onPaused() {
            // The byte counts sent to the listener are the last values that onProgress saved on
            // the task.
            task.setStatus(TransferStatus.PAUSED.value);
            updateTaskInfoAsync(task, new Callback0() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.paused(task, task.getSoFarBytes(), task.getTotalBytes());
                    }
                }
            });
        }

        @Override
        public void onFailure(final Exception e) {
            Log.e(TAG, "FileUploadHandler onFailure ", e);
            // The exception is logged, and it is also passed to the listener after the ERROR
            // status is saved.
            task.setStatus(TransferStatus.ERROR.value);
            updateTaskInfoAsync(task, new Callback0() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.error(task, e);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
    }

    /**
     * 判断上传行为是否合法
     * 需要检查用户可用的云盘空间
     * 若为非wifi环境，则提醒用户会产生流量费用
     *
     * @param activity 当前界面
     * @param fileList 上传文件列表
     * @param id       空间检查时使用的标识
     */
    public static void checkUploadLegality(
            final Activity activity, List<FileItem> fileList, final String id, final Callback0 callback) {
        // Adds up the files' sizes and delegates, so both overloads apply the same checks.
        checkUploadLegality(activity, NetDiskFileUtil.getFilesSize(fileList), id, callback);
    }

    /**
     * 判断上传行为是否合法
     * 需要检查用户可用的云盘空间
     * 若为非wifi环境，则提醒用户会产生流量费用
     *
     * @param activity  当前界面
     * @param totalSize 文件大小
     * @param id        空间检查时使用的标识
     */
    public static void checkUploadLegality(final Activity activity,
                                           final long totalSize, final String id, final Callback0 callback) {
        // The checks run in this order: connection, then disk space for totalSize under id, then
        // the mobile-data prompt. The callback runs only after all of them pass; with no
        // connection a toast is shown and the callback never runs.
        if (!NetworkUtils.isNetConnected(activity)) {
            CommonToast.showShortToast(activity, R.string.toast_net_can_not_connection);
            return;
        }

        // 首先检查云盘空间可用性
        NetDiskSpaceCheckHelper.checkNetDiskSpace(activity, totalSize, id, new Callback0() {
            @Override
            public void call() {
                // The stored flag, when true, means the user chose not to be warned. The prompt
                // appears only on a non-wifi connection while the flag is false, and in that case
                // the callback runs from the dialog's click listener instead of directly.
                boolean isShowMonetTips =
                        PreferenceUtil.getValue(activity, "dont_prompt", false);
                // 开始判断流量
                //  如果不是wifi且没有选择不再提示，则弹流量提醒
                if (!NetworkUtils.isWifiConnected(activity) && !isShowMonetTips) {
                    NetDiskDialogUtil.showMonetTransferTipsDialog(activity, totalSize,
                            TransferType.UPLOAD, new NetDiskDialogUtil.OnClickListener() {
                                @Override
                                public void onClick(Object... values) {
                                    if (callback != null) {
                                        callback.call();
                                    }
                                }
                            });
                } else {
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }
}
