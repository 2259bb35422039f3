/*
 * Downloads network-disk files through a task pool that first looks up each file's real access url
 * and only then hands it to FileDownloader. It also offers static entry points that check network,
 * storage and metered-connection conditions before queuing downloads. Callers go from downloadFile
 * or downloadFiles to download, which drops items already on disk and calls transfer for each
 * remaining one. transfer persists a TransferTask and submits it to the pool, whose executor looks
 * up the url, fixes the save path and starts the download. A static synchronized map from file
 * identifier to local path, filled by downloadedMapping and the save/remove helpers, answers
 * whether a file is already downloaded.
 */
package com.nd.pptshell.filetransfer.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FilePathUtils;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.MD5Util;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferIdGenerator;
import com.nd.pptshell.commonsdk.transfer.TransferListenerWrapper;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloadImpl;
import com.nd.pptshell.commonsdk.transfer.executor.ITaskExecute;
import com.nd.pptshell.commonsdk.transfer.executor.TaskPoolExecutor;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.enums.TransferType;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * FileItem is the extras type stored on every TransferTask and read back with
 * getExtras(FileItem.class).
 */
public class NetDiskFileDownloadImpl extends FileDownloadImpl<FileItem> {

    private static final String TAG = NetDiskFileDownloadImpl.class.getSimpleName();

    //String ID, String localPath
    private static Map<String, String> downloadedMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Runs queued NetDiskTaskBundles on the shared download executor. Each bundle's id is its
     * TransferTask id (see generateId), so the task-only bundles built in pause and onClearTask
     * carry the same id as the submitted ones.
     */
    private TaskPoolExecutor<NetDiskTaskBundle> mTaskPoolExecutor =
            new TaskPoolExecutor<NetDiskTaskBundle>(new ITaskExecute<NetDiskTaskBundle>() {
                @Override
                public void execute(final NetDiskTaskBundle taskBundle, final ITaskExecute.OnExecuteListener listener) {
                    // The caller's listener, when given, comes first and the executor's
                    // OnExecuteListener second. Both are fed through one wrapper, so each transfer
                    // event reaches both; capacity 2 matches that maximum.
                    List<ITransferFile.TransferListener> listenerList = new ArrayList<ITransferFile.TransferListener>(2);
                    if (taskBundle.getListener() != null) {
                        listenerList.add(taskBundle.getListener());
                    }
                    listenerList.add(new TransferListenerWrapper(listener));
                    final ITransferFile.TransferListener transferListener = new TransferListenerWrapper(listenerList);
                    final TransferTask task = taskBundle.getTask();

                    // Built before the lookup so that the same wrapper can be attached to the
                    // FileDownloader task once the url is known.
                    final FileDownloadListenerWrapper listenerWrapper =
                            new FileDownloadListenerWrapper(task, transferListener);

                    // The url is resolved here even if the caller already fetched it. The lookup
                    // runs on an io thread and the result arrives on the main thread, where the
                    // task is changed and the download started.
                    retrieveDownloadInfo(task.getExtras(FileItem.class))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object[]>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(final Throwable e) {
                                    // Status is set and persisted first, and the listener hears
                                    // the error only in the callback of that update.
                                    task.setStatus(TransferStatus.ERROR.value);
                                    updateTaskInfoAsync(taskBundle.getTask(), new Callback0() {
                                        @Override
                                        public void call() {
                                            transferListener.error(taskBundle.getTask(), e);
                                        }
                                    });
                                }

                                @Override
                                public void onNext(Object[] result) {
                                    // A task paused while its url was being looked up is not started.
                                    if (task.getStatus() != null && task.getStatus().byteValue() == TransferStatus.PAUSED.value) {
                                        return;
                                    }
                                    // Index 1 holds the DownloadInfo and index 0 the refreshed
                                    // FileItem, in the order retrieveDownloadInfo zips them.
                                    DownloadInfo downloadInfo = (DownloadInfo) result[1];
                                    String url = NetDiskFileUtil.convertDownloadPath(downloadInfo.getAccessUrl());
                                    // An empty converted url is handled like a failed lookup:
                                    // ERROR is persisted, then the listener gets a bare Exception
                                    // with no message.
                                    if (TextUtils.isEmpty(url)) {
                                        task.setStatus(TransferStatus.ERROR.value);
                                        updateTaskInfoAsync(taskBundle.getTask(), new Callback0() {
                                            @Override
                                            public void call() {
                                                transferListener.error(taskBundle.getTask(), new Exception());
                                            }
                                        });
                                        return;
                                    }

                                    // The save path is recomputed from the resolved access url, so
                                    // it can differ from the path given to transfer, which was
                                    // built from the source url. The task's url and savePath are
                                    // overwritten with the new values.
                                    String path = getDownloadPath(taskBundle.getFileItem().getName(), url);
                                    taskBundle.getTask().setUrl(url);
                                    taskBundle.getTask().setSavePath(path);

                                    // Up to 3 automatic retries; progress is reported at most once
                                    // every 1000 ms.
                                    BaseDownloadTask downloadTask = FileDownloader.getImpl()
                                            .create(taskBundle.getTask().getUrl())
                                            .setPath(taskBundle.getTask().getSavePath())
                                            .setListener(listenerWrapper)
                                            .setAutoRetryTimes(3)
                                            .setCallbackProgressMinInterval(1000);
                                    // The FileDownloader id is kept on the task as a string; pause
                                    // and onClearTask parse it back to address this download.
                                    int taskId = downloadTask.start();
                                    taskBundle.getTask().setTaskId(String.valueOf(taskId));

                                    // Persists the new url, save path and FileDownloader id, with
                                    // no follow-up callback.
                                    updateTaskInfoAsync(taskBundle.getTask(), null);
                                }
                            });

                }

                @Override
                public String generateId(final NetDiskTaskBundle taskBundle) {
                    return taskBundle.getTask().getId();
                }
            }, ExecutorsHelper.instance().getDownloadExecutor());



    @Override
    public TransferTask transfer(TransferCategory category, Long totalBytes, FileItem extras, String url, String path,
                                 final ITransferFile.TransferListener listener) throws IllegalArgumentException {
        // The url and path given here only seed the record; execute later replaces both with
        // values derived from the resolved access url.
        TransferTask task = buildTaskInfo(category, totalBytes, extras, url, path);

        // Persisted before submission, so the task is stored even while it waits in the pool.
        updateTaskInfoAsync(task, null);

        // 提交下载任务
        mTaskPoolExecutor.submit(new NetDiskTaskBundle(task, extras, path, listener));

        // Returned at once; the download starts asynchronously when the pool runs the bundle.
        return task;
    }

    /**
     * Covers each stage of a task: a queued bundle is cleared, a lookup in flight is kept from
     * starting by the PAUSED check in execute, and a running download is paused through
     * FileDownloader.
     */
    @Override
    public int pause(TransferTask task) {
        // 移除TaskPoolExecutor里剩下的
        mTaskPoolExecutor.clear(Arrays.asList(new NetDiskTaskBundle(task)));

        // 修改状态为暂停
        task.setStatus(TransferStatus.PAUSED.value);

        this.updateTaskInfoAsync(task, null);

        // With no FileDownloader id yet, meaning the download never started, 0 is returned;
        // otherwise FileDownloader's pause result.
        return !TextUtils.isEmpty(task.getTaskId()) ? FileDownloader.getImpl().pause(parseTaskId(task.getTaskId())) : 0;
    }

    @Override
    public void resume(TransferTask task, ITransferFile.TransferListener listener) {
        if (task == null) {
            return;
        }

        // Without FileItem extras the task is left unchanged and nothing is resubmitted.
        FileItem extras = task.getExtras(FileItem.class);

        if (extras != null) {
            // 修改状态为进行中
            task.setStatus(TransferStatus.PROGRESS.value);

            updateTaskInfoAsync(task, null);
            // 重新下载
            mTaskPoolExecutor.submit(new NetDiskTaskBundle(task, extras, task.getSavePath(), listener));
        }
    }

    @Override
    public void onClearTask(List<TransferTask> transferTaskList) {
        // A null or empty list does nothing.
        if (CollectionUtils.isEmpty(transferTaskList)) {
            return;
        }
        List<NetDiskTaskBundle> list = new ArrayList<NetDiskTaskBundle>(transferTaskList.size());
        for (TransferTask task : transferTaskList) {
            list.add(new NetDiskTaskBundle(task));

            // Each task's FileDownloader entry is cleared by its parsed id and save path; the
            // queued bundles are removed after the loop.
            FileDownloader.getImpl().clear(parseTaskId(task.getTaskId()), task.getSavePath());
        }

        mTaskPoolExecutor.clear(list);
    }

    @Override
    public String generateTaskRecordId(TransferTaskType taskType, TransferCategory category, String url, String path,
                                       FileItem extras) {
        // A missing user id becomes empty, so the feature array holds no null.
        String userId = MacTokenUtils.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        // The features are class name, user, file identifier and save path, so the url does not
        // affect the record id.
        String[] features = new String[]{getClass().getName(), userId, extras.getIdentifier(), path};
        return TransferIdGenerator.generateId(features);
    }

    /**
     * 根据数据库纪录恢复下载完成的列表，方便查询
     */
    public void downloadedMapping() {
        // Reads every NET_DISK task of the current user, whatever its status, and records
        // identifier to save path on a new thread. isDownloadedComplete also checks that the file
        // exists, so a recorded path whose file is missing does not count.
        QueryParams que = QueryParams.newBuilder().userId(MacTokenUtils.getCurrentUserId())
                .category(TransferCategory.NET_DISK).build();
        getTaskList(que, new Callback1<List<TransferTask>>() {
            @Override
            public void call(final List<TransferTask> transferTasks) {
                Schedulers.newThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!CollectionUtils.isEmpty(transferTasks)) {
                            for (TransferTask task : transferTasks) {
                                FileItem fileEntry = task.getExtras(FileItem.class);
                                    saveDownloadedState(fileEntry.getIdentifier(), task.getSavePath());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A later save for the same id overwrites the earlier path.
     */
    public static void saveDownloadedState(String id, String path) {
        downloadedMap.put(id, path);
    }

    public static void removeDownloadedState(String id) {
        downloadedMap.remove(id);
    }


    /**
     * True only when a non-empty path is recorded and a file exists there; an id mapped to a
     * deleted file returns false.
     */
    public static boolean isDownloadedComplete(String id) {
        String path = downloadedMap.get(id);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Returns the recorded path without checking the file exists; null when nothing is recorded.
     */
    public static String getDownloadedFilePath(String id) {
        return downloadedMap.get(id);
    }

    /*** 下载相关接口***/

    public static void checkDownloadLegality(Activity activity, List<FileItem> fileItemList, Callback0 callback) {
        // Sums the sizes of all items, so the storage check covers the whole batch.
        long size = NetDiskFileUtil.getFilesSize(fileItemList);
        checkDownloadLegality(activity, size, callback);
    }

    /**
     * Checks in order. With no network it only shows a toast, and with too little storage a dialog
     * that opens storage settings; in neither case does the callback run. On a non-Wi-Fi
     * connection a traffic warning runs the callback on confirm; otherwise the callback runs at
     * once.
     */
    public static void checkDownloadLegality(final Activity activity, final long size, final Callback0 callback) {
        if (!NetworkUtils.isNetConnected(activity)) {
            CommonToast.showShortToast(activity, R.string.toast_net_can_not_connection);
        } else if (NetDiskFileUtil.isLowStorageSpace(size)) {
            // 手机存储空间不足
            NetDiskDialogUtil.showLowSpaceDialog(activity, new NetDiskDialogUtil.OnClickListener() {
                @Override
                public void onClick(Object... params) {
                    Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                    activity.startActivity(intent);
                }
            });
        } else {
            // A true "dont_prompt" value skips the traffic warning even off Wi-Fi.
            boolean isShowMonetTips = PreferenceUtil.getValue(activity, "dont_prompt", false);
            if (!NetworkUtils.isWifiConnected(activity) && !isShowMonetTips) {
                // 非WiFi下载提示网络流量消耗
                NetDiskDialogUtil.showMonetTransferTipsDialog(activity, size, TransferType.DOWNLOAD,
                        new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... params) {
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
    }

    /**
     * Same order as checkDownloadLegality without the storage check, and with a different warning
     * dialog.
     */
    public static void checkPreviewLegality(final Activity activity, final Callback0 callback) {
        if (!NetworkUtils.isNetConnected(activity)) {
            CommonToast.showShortToast(activity, R.string.toast_net_can_not_connection);
        } else {
            boolean isShowMonetTips = PreferenceUtil.getValue(activity, "dont_prompt", false);
            if (!NetworkUtils.isWifiConnected(activity) && !isShowMonetTips) {
                // 非WiFi下载提示网络流量消耗
                NetDiskDialogUtil.showMonetTransferTipsDialog2(activity, new NetDiskDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(Object... params) {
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
    }

    /**
     * 下载 单个
     */
    public static void downloadFile(final Activity activity, final FileItem fileItem, final ITransferFile.TransferListener listener) {
        // Legality is checked first, then the url lookup runs as a pre-check. Only on success is
        // the item queued, with checked=true so the checks are not repeated. The lookup result is
        // discarded because execute resolves the url again.
        checkDownloadLegality(activity, Arrays.asList(fileItem), new Callback0() {
            @Override
            public void call() {
                retrieveDownloadInfo(fileItem).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object[]>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    // Failures reach the listener with a null task, since no
                                    // TransferTask exists yet.
                                    listener.error(null, e);
                                }
                            }
                            @Override
                            public void onNext(Object[] result) {
                                // A fresh mutable list, because download removes
                                // already-downloaded items in place.
                                List<FileItem> fileItemList = new ArrayList<FileItem>();
                                fileItemList.add(fileItem);
                                download(activity, fileItemList, listener, true);
                            }
                        });
            }
        });
    }

    /**
     * 下载 多个
     */
    public static void downloadFiles(final Activity activity, final List<FileItem> fileItemList, final ITransferFile.TransferListener listener) {
        // Checks run inside download after already-downloaded items are removed, so the warned
        // size covers only files still to fetch. The caller's list is modified in place.
        download(activity, fileItemList, listener);
    }

    /**
     * Builds the save path from the user's net-disk directory, the stripped file name and, when a
     * url is given, the url's MD5 and extension.
     */
    public static String getDownloadPath(String name, String url) {

        // {netDiskDir}/{userId}/{name}_{md5(url)}.{ext}
        String path = FilePathUtils.APP_PRIVATE_NET_DISK_PATH;
        String temp = null;
        try {
            // The user id becomes its own directory level; if reading it throws, the path stays at
            // the net-disk root.
            temp = String.valueOf(NetDiskDependency.getInstance().getUserId());
            if (temp != null) {
                path += temp + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: name "docs/report.pdf" with a non-empty url gives
        // {base}{userId}/report.pdf_{MD5 of url}.{extension from url}; with an empty url it gives
        // {base}{userId}/report.pdf.
        String fileName = toFileName(name);
        if (TextUtils.isEmpty(url)) {
            return path + fileName;
        } else {
            // The url's MD5 keeps files of the same name from different urls apart.
            return path + fileName + "_"
                    + MD5Util.encryptMD5_ND(url) + "."
                    + FileUtils.getFileExtension(url);
        }
    }

    /**
     * Strips any directory part, treating backslashes as separators too, so the file lands
     * directly in the user's directory. Example: "..\a\.." becomes "../a/..", then "..", then
     * "__". Null stays null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name.replace('\\', '/')).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }


    /**
     * 下载文件
     */
    private static void download(final Context context, final List<FileItem> fileItemList, final ITransferFile.TransferListener listener) {
        download(context, fileItemList, listener, false);
    }

    private static void download(final Context context, final List<FileItem> fileItemList, final ITransferFile.TransferListener listener, boolean checked) {
        // Already-downloaded items are removed from the caller's list in place.
        if (!CollectionUtils.isEmpty(fileItemList)) {
            Iterator<FileItem> iterator = fileItemList.iterator();
            while (iterator.hasNext()) {
                FileItem fileItem = iterator.next();
                if (fileItem != null && isDownloadedComplete(fileItem.getIdentifier())) {
                    iterator.remove();
                }
            }
        }

        // When nothing remains, only the "downloaded" toast is shown.
        if (fileItemList.size() == 0) {
            CommonToast.showShortToast(context, R.string.downloaded);
        } else {
            final Callback0 start = new Callback0() {
                @Override
                public void call() {
                    // Transfers are created on an io worker. The "added" toast below shows at once
                    // on the calling thread, possibly before any transfer has been submitted.
                    Schedulers.io().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            for (FileItem fileItem : fileItemList) {
                                String url = fileItem.getSourceUrl();
                                // Goes through the shared FileDownloader registry's instance of
                                // this class, passing the file's corrected size. The url and path
                                // come from the source url and are replaced in execute.
                                com.nd.pptshell.commonsdk.transfer.download.FileDownloader.getInstance()
                                        .getImpl(NetDiskFileDownloadImpl.class)
                                        .transfer(TransferCategory.NET_DISK, Long.valueOf(fileItem.getCorrectFileSize()), fileItem,
                                                NetDiskFileUtil.convertDownloadPath(url),
                                                getDownloadPath(fileItem.getName(), url), listener);
                            }
                        }
                    });

                    CommonToast.showShortToast(context, R.string.netdisk_download_list_added);
                }
            };
            // checked skips the legality checks when the caller already ran them; otherwise
            // context must be an Activity because of the cast.
            if (checked) {
                start.call();
            } else {
                checkDownloadLegality((Activity) context, fileItemList, start);
            }
        }

    }


    /**
     * Emits one Object[]: index 0 is the file re-read from the server with its category set, index
     * 1 the download info. A null item yields an error at once.
     */
    public static Observable<Object[]> retrieveDownloadInfo(final FileItem fileItem) {
        if (fileItem == null) {
            return Observable.error(new Exception());
        }

        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();

        // 获取资源实体信息，包含分类
        Observable<FileItem> fileFlat = Observable.just("").flatMap(new Func1<String, Observable<FileItem>>() {
            @Override
            public Observable<FileItem> call(String s) {
                return netDiskDao.getFileById(fileItem.getIdentifier());
            }
        });

        // 根据不同的请求逻辑，拿到下载地址
        Observable<DownloadInfo> downloadFlat = Observable.just("").flatMap(new Func1<String, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> call(String s) {
                // 习题或者是课件转化
                if (NetDiskFileUtil.isExercises(fileItem)) {
                    // Exercises use the archive lookup keyed by resource type; every other file
                    // uses the plain download url lookup.
                    return netDiskDao.getArchiveInfoByResId(fileItem.getCategory().getResType(), fileItem.getIdentifier());
                }
                return netDiskDao.getDownloadUrlByResId(fileItem.getIdentifier());
            }
        });

        // zip emits only once both lookups emit and fails if either fails, so subscribers get one
        // result or one error.
        return Observable.zip(fileFlat, downloadFlat, new Func2<FileItem, DownloadInfo, Object[]>() {
            @Override
            public Object[] call(FileItem retFile, DownloadInfo downloadInfo) {
                // The category is derived from the returned categories and stored on the returned
                // item, not on the item passed in.
                SubCategory subCategory = NetDiskFileUtil.getFileCategory(retFile.getCategories());
                retFile.setCategory(subCategory);
                return new Object[]{retFile, downloadInfo};
            }
        });
    }

    /**
     * Returns the not-found message only when e is an HttpException whose JSON error body has code
     * CODE_NOT_FOUND. Any failure while reading or parsing the body is swallowed. Every other
     * case, null e included, gets the generic message formatted with filename.
     */
    public static String getDownloadErrorMsg(Context context, String filename, Throwable e) {
        String msg = null;
        try {
            String CODE_NOT_FOUND = "NETWORK_DISK/RESOURCE_NOT_FOUND";
            if (e != null) {
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException) e;
                    String rsp = exception.response().errorBody().string();
                    String code = new JSONObject(rsp).optString("code");
                    if (CODE_NOT_FOUND.equals(code)) {
                        msg = context.getString(R.string.netdisk_file_or_dir_not_exist);
                    }
                }
            }
        } catch (Exception ex) {
        }

        // 通用报错
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.netdisk_download_url_empty, filename);
        }
        return msg;
    }
}
