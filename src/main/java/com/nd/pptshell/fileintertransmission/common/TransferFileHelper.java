/*
 * Tracks file transfers to a PC, either by sending a local file with breakpoint resume or by
 * asking the PC to fetch a URL, and reports one 0–100 progress value to a caller's listener. Each
 * transfer call returns a task id at once, builds the task on a worker thread (or inline off the
 * main thread), registers it in mTransferInfoMap and sends the first order. Replies arrive as
 * EventBus events in EventReceiver, which finds the task by id, updates its two progress fields
 * and calls dispatchProgress, which completes and unregisters the task at 100. release must be
 * called to stop receiving events.
 */
package com.nd.pptshell.fileintertransmission.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.event.FilePcDownloadByUrlCompleteEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlErrorEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlProgressEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlStartEvent;
import com.nd.pptshell.event.FilePcReceiveCompleteEvent;
import com.nd.pptshell.event.FilePcReceiveProgressEvent;
import com.nd.pptshell.event.FileResumeUploadExistEvent;
import com.nd.pptshell.event.FileTransferUpProgressEvent;
import com.nd.pptshell.fileintertransmission.adhoc.PPTECIFastFileHelper;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.CSServerHelper;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.statistics.LogUtils;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>文件描述：发送和接收的辅助器类</p>
 */
public class TransferFileHelper {

    private static final String TAG = TransferFileHelper.class.getSimpleName();

    /**
     * Live tasks keyed by task id, from registration until completion at 100 or cancel.
     * Collections.synchronizedMap locks on the map itself, so the synchronized (mTransferInfoMap)
     * blocks also exclude single map calls, and the same lock guards mPendingTaskIds so that
     * moving an id from pending to registered is one step.
     */
    private Map<Long, TransferInfo> mTransferInfoMap;
    // Ids returned but not yet registered. Guarded by mTransferInfoMap.
    private final Set<Long> mPendingTaskIds = new HashSet<Long>();
    /**
     * Holds the EventBus subscriptions; a separate object so that this helper can register and
     * unregister it on its own.
     */
    private EventReceiver mEventReceiver;

    @SuppressWarnings("unused")
    public TransferFileHelper() {
        // Registration happens here, so every instance receives events until release is called.
        init();
    }

    private void init() {
        mEventReceiver = new EventReceiver();
        // The map is created before the receiver is registered because EventBus may deliver stored
        // sticky events during register, and each handler reads the map through isContainsTask.
        // Any such event finds an empty map and is ignored.
        mTransferInfoMap = Collections.synchronizedMap(new HashMap<Long, TransferInfo>());
        // The isRegistered check keeps register from being called twice for the same receiver.
        if (!EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().register(mEventReceiver);
        }
    }

    /**
     * 必须调用
     */
    @SuppressWarnings("unused")
    public void release() {
        // Without this the EventBus keeps a reference to the receiver, and through it to this
        // helper and every registered listener; after it, events for open tasks are no longer
        // handled and their listeners get no more callbacks.
        if (EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().unregister(mEventReceiver);
        }
    }

    /**
     * Every event handler calls this first, so events for unknown, completed or cancelled ids are
     * dropped.
     */
    private boolean isContainsTask(long taskId) {
        return mTransferInfoMap.containsKey(taskId);
    }

    /**
     * Builds the record for a local-file upload: path, business type value, file name, CRC and
     * size, all read from the file. An IOException from these reads is passed to the caller, whose
     * worker catch sends it to the listener's error. The task id is set later by the caller.
     */
    private TransferInfo createTransferInfo(PPTShellFileType bizType, String filepathWithName, TransferListener listener)
            throws IOException {
        TransferFileV2 fileInfo = new TransferFileV2();
        fileInfo.setFile_Path(filepathWithName);
        fileInfo.setFile_Type(bizType.getValue());
        fileInfo.setFile_name(FileUtils.getFileName(filepathWithName));
        fileInfo.setFile_CRC(CrcUtils.checksumBufferedInputStream(filepathWithName));
        fileInfo.setFile_Size((long) FileSizeUtil.getFilesSize(filepathWithName));
        TransferListenerWrapper listenerWrapper;
        // transfer passes a wrapper it already made, so this branch reuses it and callbacks are
        // not wrapped, and thread-switched, twice.
        if (listener instanceof TransferListenerWrapper) {
            listenerWrapper = (TransferListenerWrapper) listener;
        } else {
            listenerWrapper = new TransferListenerWrapper(listener);
        }
        TransferInfo transferInfo = new TransferInfo(listenerWrapper, fileInfo);
        transferInfo.isTransferByUrl = false;
        return transferInfo;
    }

    /**
     * The URL record holds only the task id and the URL stored as the file path; name, CRC and
     * size stay unset, which is why URL progress comes from the event's own fraction rather than a
     * byte count.
     */
    private TransferInfo createTransferInfoByUrl(long taskId, String url, TransferListener listener) throws IOException {
        TransferFileV2 fileInfo = new TransferFileV2();
        fileInfo.setTask_id(taskId);
        fileInfo.setFile_Path(url);
        TransferListenerWrapper listenerWrapper;
        if (listener instanceof TransferListenerWrapper) {
            listenerWrapper = (TransferListenerWrapper) listener;
        } else {
            listenerWrapper = new TransferListenerWrapper(listener);
        }
        TransferInfo transferInfo = new TransferInfo(listenerWrapper, fileInfo);
        transferInfo.isTransferByUrl = true;
        return transferInfo;
    }

    /**
     * 传输文件(支持断点续传)
     *
     * @param bizType                        文件的业务类型
     * @param filepathWithName               本地文件全路径
     * @param listener                       传输监听器
     * @return taskId
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    public long transfer(PPTShellFileType bizType, String filepathWithName, TransferListener listener) {
        // The id is returned at once, but the task enters the map only after the 200 ms wait and
        // the CRC read. A cancel(taskId) call before that makes the worker drop the task.
        final long taskId = FileTransferUtil.getTaskId();
        // The id is marked pending before the worker can start, so a cancel arriving at any point
        // after this return is seen either here or in the map.
        synchronized (mTransferInfoMap) {
            mPendingTaskIds.add(taskId);
        }
        final TransferListenerWrapper listenerWrapper = new TransferListenerWrapper(listener);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待0.2秒
                    try {
                        // If the sleep is interrupted, the preparation still goes on.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The CRC and size reads happen here, on the worker, and not on the calling
                    // thread when that is the main thread.
                    final TransferInfo transferInfo = createTransferInfo(bizType, filepathWithName, listenerWrapper);
                    transferInfo.fileInfo.setTask_id(taskId);
                    synchronized (mTransferInfoMap) {
                        // Cancelled while being prepared, so it is neither registered nor sent.
                        if (!mPendingTaskIds.remove(taskId)) {
                            return;
                        }
                        mTransferInfoMap.put(taskId, transferInfo);
                    }
                    // Asks the PC about this file before any bytes are sent. The EventReceiver
                    // handler for FileResumeUploadExistEvent continues the task: it completes it
                    // at once when the event says the file exists, or calls transferInternal with
                    // the event's resume position.
                    TalkWithServer.getInstance().sendResumeCheckExistV2Order(transferInfo.fileInfo
                            , PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                    invokeInDebug(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, String.format("transferByLocalPath(info:%s)"
                                    , new Gson().toJson(transferInfo)));
                        }
                    });
                } catch (Exception e) {
                    // Clears the pending mark so that a later cancel with this id finds nothing.
                    // The listener is told through error, which the wrapper posts to the main
                    // thread.
                    synchronized (mTransferInfoMap) {
                        mPendingTaskIds.remove(taskId);
                    }
                    listenerWrapper.error(e);
                }
            }
        };
        // On the main thread the work goes to the network executor and the id returns right away;
        // on any other thread the runnable runs inline, so the call blocks for at least the 200 ms
        // wait and the file reads before it returns the id.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorsHelper.instance().getNetworkExecutor().execute(runnable);
        } else {
            runnable.run();
        }
        return taskId;
    }

    /**
     * Sends the real upload order for a task the PC did not already have. The order is marked as a
     * V2 transfer with breakpoint resume. breakPointPos is set only when the event says resume, so
     * the upload starts at event.startPos (for example byte 4096 of 10000) instead of the start.
     */
    private void transferInternal(TransferInfo transferInfo
            , FileResumeUploadExistEvent event) {
        TransferFileV2 fileInfo = transferInfo.fileInfo;
        FileStateBean fileStateBean = new FileStateBean();
        fileStateBean.taskId = fileInfo.getTask_id();
        fileStateBean.fileFullPath = fileInfo.getFile_Path();
        fileStateBean.filename = fileInfo.getFile_name();
        fileStateBean.filesize = fileInfo.getFile_Size();
        fileStateBean.filetype = fileInfo.getFile_Type();
        fileStateBean.isV2Transfer = true;
        fileStateBean.isBreakPointResume = true;
        if (event.isResume) {
            fileStateBean.breakPointPos = event.startPos;
        }
        // 支持断点续传
        fileStateBean.isBreakPointResume = true;
        fileStateBean.filecrc = fileInfo.getFile_CRC();
        // The listener's pending gets the resume position and the total size before the order is
        // sent, for example pending(4096, 10000).
        transferInfo.listener.pending(fileStateBean.breakPointPos, transferInfo.fileInfo.getFile_Size());
        TalkWithServer.getInstance().sendFileOrder(fileStateBean);
    }

    /**
     * 取消传输
     */
    @SuppressWarnings("unused")
    public void cancel(long taskId) {
        // Handles a task that is still being prepared: removing its id makes the worker's remove
        // return false, so the worker drops it. No cancel order is sent because nothing was sent
        // for it yet.
        synchronized (mTransferInfoMap) {
            // A task still being prepared is dropped by its worker before registration.
            if (mPendingTaskIds.remove(taskId)) {
                return;
            }
        }
        if (isContainsTask(taskId)) {
            final TransferInfo transferInfo = mTransferInfoMap.get(taskId);
            // A local upload is cancelled on three paths, the order channel, CSServerHelper and
            // PPTECIFastFileHelper, each keyed by the same task id. A URL task needs only a cancel
            // order for the PC's download.
            if (!transferInfo.isTransferByUrl) {
                TransferFileV2 fileInfo = transferInfo.fileInfo;
                FileStateBean bean = new FileStateBean();
                bean.taskId = fileInfo.getTask_id();
                bean.fileFullPath = fileInfo.getFile_Path();
                bean.filename = fileInfo.getFile_name();
                bean.filecrc = fileInfo.getFile_CRC();
                TalkWithServer.getInstance().cancelSendUploadFile(bean);
                CSServerHelper.getInstance().stop(String.valueOf(fileInfo.getTask_id()));
                PPTECIFastFileHelper.getInstance().cancelSend(fileInfo.getTask_id());
            } else {
                TalkWithServer.getInstance().getSendControlDownloadFileByUrl().sendCancelOrder(String.valueOf(taskId));
            }
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("cancel(taskId:%s,isTransferByUrl:%s)"
                            , String.valueOf(taskId), String.valueOf(transferInfo.isTransferByUrl)));
                }
            });
            // After removal, late progress or completion events for this id are ignored. cancel
            // calls no listener method, so the caller gets neither completed nor error.
            mTransferInfoMap.remove(taskId);
        }
    }

    /**
     * 通过远程地址传输文件
     *
     * @param bizType  业务类型
     * @param downloadUrl 下载的远程地址
     * @param title    title
     * @param lastUpdateTime 文件最新更新时间，用于更新文件改动
     * @param listener 监听回调
     * @return taskId
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    public long transfer(final int bizType, final String downloadUrl, final String title, final String lastUpdateTime,
                TransferListener listener) {
        // Forces combined progress for URL tasks. This must come before the wrapper below is
        // built, since the wrapper copies the flag from this listener in its constructor. Writing
        // the field changes the caller's own listener object.
        listener.mIsCombineReceiveProgress = true;
        final long taskIdLong = FileTransferUtil.getTaskId();
        // The PC order takes the id as a string, while the map and pending set use the long form;
        // both come from the same value.
        final String taskId = String.valueOf(taskIdLong);
        synchronized (mTransferInfoMap) {
            mPendingTaskIds.add(taskIdLong);
        }
        final TransferListenerWrapper listenerWrapper = new TransferListenerWrapper(listener);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待0.2秒
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final TransferInfo transferInfo =
                            createTransferInfoByUrl(taskIdLong, downloadUrl, listenerWrapper);
                    synchronized (mTransferInfoMap) {
                        // Same cancel check as the local path: an id already removed by cancel
                        // means the task is neither registered nor sent to the PC.
                        if (!mPendingTaskIds.remove(taskIdLong)) {
                            return;
                        }
                        mTransferInfoMap.put(taskIdLong, transferInfo);
                    }
                    // Asks the PC to download the URL itself. Progress then comes back as the
                    // FilePcDownloadByUrl events handled in EventReceiver.
                    TalkWithServer.getInstance().getSendControlDownloadFileByUrl()
                        .sendTransferOrder(bizType, taskId, downloadUrl, title, lastUpdateTime);
                    invokeInDebug(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, String.format("transferByRemoteUrl(info:%s)"
                                    , new Gson().toJson(transferInfo)));
                        }
                    });
                } catch (Exception e) {
                    synchronized (mTransferInfoMap) {
                        mPendingTaskIds.remove(taskIdLong);
                    }
                    listenerWrapper.error(e);
                }
            }
        };
        // Same threading rule as the local transfer: off the main thread the call waits for the
        // preparation before returning the id.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorsHelper.instance().getNetworkExecutor().execute(runnable);
        } else {
            runnable.run();
        }
        return taskIdLong;
    }

    /**
     * Handlers run on the main thread, as ThreadMode.MAIN requires. Each first checks the id in
     * the map and ignores events for tasks it does not hold. Most are sticky, so the last stored
     * event of each type is also delivered when the receiver registers; at that point the map is
     * still empty.
     */
    public class EventReceiver {

        @Subscribe(threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FileResumeUploadExistEvent event) {
            if (isContainsTask(event.taskId)) {
                TransferInfo transferInfo = mTransferInfoMap.get(event.taskId);
                // A file the PC already has counts as done: both progress fields go to 100, so
                // dispatchProgress reports 100, removes the task and calls completed without
                // sending any bytes.
                if (event.isExist) {
                    transferInfo.receiveProgress = 100;
                    transferInfo.transferProgress = 100;
                    dispatchProgress(transferInfo, null);
                } else {
                    transferInternal(transferInfo, event);
                }
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FileResumeUploadExistEvent(taskId:%s,isExist:%s)"
                                , String.valueOf(event.taskId), String.valueOf(event.isExist)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FileTransferUpProgressEvent event) {
            if (isContainsTask(event.taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(event.taskId);
                // Two progress forms: when isCss, progressCss is used as a percentage as it is;
                // otherwise the sent byte count is divided by the file size, for example 512 of
                // 2048 bytes gives (int)(0.25 × 100) = 25.
                if (event.isCss) {
                    transferInfo.transferProgress = event.progressCss;
                } else {
                    transferInfo.transferProgress = (int) (event.progress * 1.0f / transferInfo.fileInfo.getFile_Size() * 100);
                }
                dispatchProgress(transferInfo, null);
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FileTransferUpProgressEvent(taskId:%s,transferProgress:%s,receiveProgress:%s)"
                                , String.valueOf(event.taskId), String.valueOf(transferInfo.transferProgress)
                                , String.valueOf(transferInfo.receiveProgress)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcReceiveProgressEvent event) {
            if (isContainsTask(event.taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(event.taskId);
                // Bytes the PC has received over the file size, as a percentage; for example 1536
                // of 2048 gives 75. It affects the reported value only when the listener combines
                // progress.
                transferInfo.receiveProgress = (int)(event.soFarBytes * 1.0f/ transferInfo.fileInfo.getFile_Size() * 100f);
                dispatchProgress(transferInfo, null);
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FilePcReceiveProgressEvent(taskId:%s,transferProgress:%s,receiveProgress:%s)"
                                , String.valueOf(event.taskId), String.valueOf(transferInfo.transferProgress)
                                , String.valueOf(transferInfo.receiveProgress)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcReceiveCompleteEvent event) {
            if (isContainsTask(event.taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(event.taskId);
                // Setting both fields to 100 makes dispatchProgress report 100 whether or not the
                // listener combines progress, which completes and unregisters the task.
                transferInfo.transferProgress = 100;
                transferInfo.receiveProgress = 100;
                dispatchProgress(transferInfo, null);
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FilePcReceiveCompleteEvent(taskId:%s)"
                                , String.valueOf(event.taskId)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcDownloadByUrlStartEvent event) {
            Long taskId = event.getTaskIdLong();
            if (isContainsTask(taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(taskId);
                // The PC has started its download, so the request phase counts as finished.
                // Passing 0 explicitly reports 0 instead of the combined 50 that 100 and 0 would
                // give.
                transferInfo.transferProgress = 100;
                transferInfo.receiveProgress = 0;
                dispatchProgress(transferInfo, 0);
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FilePcDownloadByUrlStartEvent(taskId:%s,transferProgress:%s,receiveProgress:%s)"
                                , String.valueOf(event.taskId), String.valueOf(transferInfo.transferProgress)
                                , String.valueOf(transferInfo.receiveProgress)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcDownloadByUrlProgressEvent event) {
            Long taskId = event.getTaskIdLong();
            if (isContainsTask(taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(taskId);
                transferInfo.transferProgress = 100;
                // event.progress is scaled by 100 and cut to an int, for example 0.374 gives 37.
                // That value is passed as the explicit progress, so the upload half plays no part
                // in URL download progress.
                transferInfo.receiveProgress = (int)(event.progress * 100f);
                dispatchProgress(transferInfo, transferInfo.receiveProgress);
                invokeInDebug(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, String.format("FilePcDownloadByUrlProgressEvent(taskId:%s,transferProgress:%s,receiveProgress:%s)"
                                , String.valueOf(event.taskId), String.valueOf(transferInfo.transferProgress)
                                , String.valueOf(transferInfo.receiveProgress)));
                    }
                });
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcDownloadByUrlCompleteEvent event) {
            Long taskId = event.getTaskIdLong();
            if (isContainsTask(taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(taskId);
                transferInfo.transferProgress = 100;
                transferInfo.receiveProgress = 100;
                // The explicit 100 makes dispatchProgress complete the task and remove it from the
                // map.
                dispatchProgress(transferInfo, 100);
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final FilePcDownloadByUrlErrorEvent event) {
            Long taskId = event.getTaskIdLong();
            if (isContainsTask(taskId)) {
                final TransferInfo transferInfo = mTransferInfoMap.get(taskId);
                // The PC's error message is wrapped in a Throwable and passed to error; this
                // handler does not remove the task and does not call completed.
                transferInfo.listener.error(new Throwable(event.message));
            }
        }

        /**
         * Works out the value to report. With an explicit defaultProgress that value is used as
         * is. Otherwise the upload progress is used, or, for combining listeners, the average of
         * upload and receive, for example 100 and 40 give (int)(50 + 20) = 70. Any value of 100 or
         * more removes the task first and then calls completed(null), so later events for the id
         * are ignored.
         */
        private void dispatchProgress(TransferInfo transferInfo, Integer defaultProgress) {
            int progress;
            if (defaultProgress == null) {
                progress = transferInfo.transferProgress;
                boolean isCombineProgress = transferInfo.listener.isCombineReceiveProgress();
                if (isCombineProgress) {
                    progress = (int)(transferInfo.transferProgress * 0.5f + transferInfo.receiveProgress * 0.5f);
                }
            } else {
                progress = defaultProgress;
            }
            transferInfo.listener.progress(progress);
            if (progress >= 100) {
                // Removal is keyed by the id stored in fileInfo, which matches the map key because
                // both transfer paths set it from the same task id.
                mTransferInfoMap.remove(transferInfo.fileInfo.getTask_id());
                transferInfo.listener.completed(null);
            }
        }
    }

    /**
     * 调试日志钩子，当前不执行
     */
    private static void invokeInDebug(Runnable runnable) {
    }

    /**
     * Per-task state, touched only inside this helper. transferProgress is the upload or request
     * phase and receiveProgress the PC's receiving or download phase, both as 0–100 percentages.
     * isTransferByUrl selects the cancel path.
     */
    private static class TransferInfo {
        TransferListener listener;
        TransferFileV2 fileInfo;
        int transferProgress;
        int receiveProgress;
        boolean isTransferByUrl;

        @SuppressWarnings("unused")
        public TransferInfo(TransferListener listener, TransferFileV2 fileInfo) {
            this.listener = listener;
            this.fileInfo = fileInfo;
        }
    }

    /**
     * <p>文件描述：传输过程回调监听器类</p>
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class TransferListener {
        // Read through isCombineReceiveProgress by the wrapper's constructor and by
        // dispatchProgress. The URL transfer sets it directly to true on the caller's listener.
        private boolean mIsCombineReceiveProgress;

        /**
         * 构造器
         *
         * @param isCombineReceiveProgress 是否综合pc接收的进度
         */
        @SuppressWarnings("unused")
        public TransferListener(boolean isCombineReceiveProgress) {
            mIsCombineReceiveProgress = isCombineReceiveProgress;
        }

        /**
         * 等待
         *
         * @param soFarBytes  已传输的字节数。
         * @param totalBytes 总字节数
         */
        public void pending(long soFarBytes, long totalBytes) {
        }

        /**
         * 进度
         *
         * @param progress 传输占百分比
         */
        public void progress(int progress) {
        }

        /**
         * 完成
         *
         * @param result 成功消息
         */
        public void completed(String result) {
        }

        /**
         * 暂停
         *
         * @param soFarBytes  已传输的字节数。
         * @param totalBytes 总字节数
         */
        public void paused(long soFarBytes, long totalBytes) {
        }

        /**
         * 错误
         *
         * @param e 错误对象
         */
        public void error(Throwable e) {
        }

        /**
         * 是否综合结合pc同传的接收进度
         */
        public boolean isCombineReceiveProgress() {
            return mIsCombineReceiveProgress;
        }
    }

    /**
     * <p>文件描述：传输过程回调监听器包裹类</p>
     */
    private static class TransferListenerWrapper extends TransferListener {

        private final TransferListener mListener;

        /**
         * 构造器
         *
         * @param listener  传入的listener
         */
        TransferListenerWrapper(TransferListener listener) {
            // Copies the combine flag from the wrapped listener so that dispatchProgress, which
            // sees only the wrapper, follows the caller's choice. A null listener gives false, and
            // its callbacks are all dropped in runOnUiThread.
            super(listener == null ? false : listener.isCombineReceiveProgress());
            mListener = listener;
        }

        @Override
        public void pending(final long soFarBytes, final long totalBytes) {
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("pending(soFarBytes:%s,totalBytes:%s)"
                            , String.valueOf(soFarBytes), String.valueOf(totalBytes)));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.pending(soFarBytes, totalBytes);
                }
            });
        }

        @Override
        public void progress(final int progress) {
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("progress(progress:%s)"
                            , String.valueOf(progress)));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.progress(progress);
                }
            });
        }

        @Override
        public void completed(final String result) {
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("completed(result:%s)"
                            , String.valueOf(result)));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.completed(result);
                }
            });
        }

        @Override
        public void paused(final long soFarBytes, final long totalBytes) {
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("paused(soFarBytes:%s,totalBytes:%s)"
                            , String.valueOf(soFarBytes), String.valueOf(totalBytes)));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.paused(soFarBytes, totalBytes);
                }
            });
        }

        @Override
        public void error(final Throwable e) {
            invokeInDebug(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, String.format("error(e:%s)"
                            , e == null ? "null" : e.toString()));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.error(e);
                }
            });
        }

        /**
         * 确保在ui线程执行
         */
        protected void runOnUiThread(Runnable action) {
            // With no wrapped listener, every callback is silently dropped rather than posted.
            if (mListener == null || action == null) {
                return;
            }
            // On the main thread the callback runs inline at once; from any other thread it is
            // posted to the main looper and runs later, after this method returns.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                action.run();
            } else {
                new Handler(Looper.getMainLooper()).post(action);
            }
        }
    }
}
