/*
 * Queues file uploads and runs them one at a time on a background worker thread, keeping each
 * task's status in memory, in the transfer record database and in sticky EventBus events. addBean
 * puts a task in the wait queue, and the worker takes the next task only when no transfer is
 * active. It moves that task to the transfer queue, sends the file order and waits on a shared
 * lock. The success, cancel, fail, wait-for-PC and transfer notifiers update the status and notify
 * that lock so the worker re-checks its queue. Other helpers send a resume check, cancel an upload
 * on every channel, and request a download from the CS server.
 */
package com.nd.pptshell.fileintertransmission.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.event.UpLoadSatusEvent;
import com.nd.pptshell.fileintertransmission.adhoc.PPTECIFastFileHelper;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.CSServerHelper;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.AbsDownFile;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.TransfersFile;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.ToastHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class TransferFileManager {
    private static final String TAG = "TransferFileManager";
    /**
     * Tasks accepted by addBean and not yet dispatched; the worker takes them one at a time, and
     * the remove and cancel-all paths also drain it.
     */
    private LinkedBlockingQueue<FileStateBean> waitQueue = new LinkedBlockingQueue<>();
    /**
     * Tasks the worker has dispatched or that setTransferNotify reported as running; success,
     * wait-for-PC, cancel and fail remove a task from here.
     */
    private LinkedBlockingQueue<FileStateBean> transferQueue = new LinkedBlockingQueue<>();
    /**
     * Per-task status; getTransferStatus fills misses from the database. setMapStatus swaps in the
     * caller's map, so both then share one instance.
     */
    private Map<Long, TransferStatus> mapStatus = new ConcurrentHashMap<>();
    private UploadFileThread mThread;
    /**
     * Read by the worker only when it wakes, which is why exitThread also interrupts the thread.
     */
    private Boolean exit = false;
    /**
     * success, cancel and fail are set by the notifiers and cleared by the worker each time it
     * wakes after a dispatch.
     */
    private Boolean success = false;
    private Boolean cancel = false;
    private boolean fail = false;
    /**
     * True from a dispatch until success, cancel or fail clears it; while it is true the worker
     * keeps waiting even if tasks are queued.
     */
    private boolean isTransfer = false;
    /**
     * Id of the latest task accepted by addBean; 0 means none, and removal, cancel and fail reset
     * it to 0.
     */
    private long lastTaskId;
    private int i = 0;
    /**
     * The worker holds this monitor for its whole loop except inside wait, so each notifier's
     * synchronized block waits until the worker is idle.
     */
    private final Object lock = new Object();

    /**
     * Each instance starts and owns one worker thread at once, which runs until exitThread.
     */
    public TransferFileManager() {
        mThread = new UploadFileThread();
        mThread.start();
    }

    public void setMapStatus(Map<Long, TransferStatus> mapStatus) {
        this.mapStatus = mapStatus;
    }

    public Map<Long, TransferStatus> getMapStatus() {
        return mapStatus;
    }

    /**
     * True only when nothing is waiting and lastTaskId has been reset; a task already in
     * transferQueue does not make this false.
     */
    public boolean isEmpty() {
        return waitQueue.isEmpty() && lastTaskId == 0;
    }

    // 是否有任务正在传输或等待中
    public boolean isTransfering() {
        // This local shadows the field, so the answer depends only on mapStatus: the first
        // TRANSFERING, WAIT or WAITPC entry returns true, and an empty map gives false.
        boolean isTransfer = false;
        if (!mapStatus.isEmpty() && !mapStatus.entrySet().isEmpty()) {
            Iterator<Map.Entry<Long, TransferStatus>> iter = mapStatus.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, TransferStatus> entry = iter.next();
                TransferStatus status = entry.getValue();
                if (status == TransferStatus.TRANSFERING || status == TransferStatus.WAIT || status == TransferStatus.WAITPC) {
                    isTransfer = true;
                    return isTransfer;
                }
            }
        }
        return isTransfer;
    }

    public boolean isContainsTask(long taskId){
        return mapStatus.containsKey(taskId);
    }
    public void addBean(FileStateBean fileStateBean) {
        Log.i(TAG, "addBean filename: " + fileStateBean.filename);
        try {
            // A task id already waiting is ignored, and so is one equal to lastTaskId, so adding
            // the same task twice in a row does nothing until lastTaskId is reset.
            for (FileStateBean bean : waitQueue) {
                if (bean.taskId == fileStateBean.taskId) {
                    Log.i(TAG, "addBean  fileStateBean.taskId == bean.taskId  filename: " + fileStateBean.filename);
                    return;
                }
            }

            if (lastTaskId != fileStateBean.taskId) {
                Log.i(TAG, "addBean waitQueue put filename: " + fileStateBean.filename);
                waitQueue.put(fileStateBean);
                lastTaskId = fileStateBean.taskId;
                // The status goes to WAIT in memory and in the database before the sticky event is
                // posted, so listeners reading either source see the new state.
                mapStatus.put(fileStateBean.taskId, TransferStatus.WAIT);
                TransferRecordDaoUtil.updateTransferRecordState(fileStateBean.taskId, TransferStatus.WAIT.ordinal());
                EventBus.getDefault().postSticky(new UpLoadSatusEvent());
                // notify must be called while owning the monitor; it wakes the worker so that it
                // takes the new task if no transfer is active.
                synchronized (lock) {
                    if (waitQueue.size() != 0) {
                        lock.notify();
                    }
                }
            }
        } catch (InterruptedException | IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * exit is set before the interrupt so that, when the interrupted wait throws and the loop
     * re-checks, the worker stops.
     */
    public synchronized void exitThread() {
        exit = true;
        if(mThread!=null)
            mThread.interrupt();
        mThread = null;
    }

    public void clearStatus() {
        mapStatus.clear();
    }

    public void setSuccessNotify(long taskId) {
        // Clearing isTransfer lets the worker dispatch the next waiting task on this wakeup;
        // lastTaskId is not reset here, unlike cancel and fail.
        success = true;
        isTransfer = false;
        Log.i("send ppt error", "setSuccessNotify taskId " + taskId);
        removeTransferingQueen(taskId);
        mapStatus.put(taskId, TransferStatus.COMPLETE);
        TransferRecordDaoUtil.updateTransferRecordState(taskId, TransferStatus.COMPLETE.ordinal());
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    public void removeQueen(long taskid) {
        // The queue is chosen by current status, which getTransferStatus may load from the
        // database; any status other than TRANSFERING searches waitQueue.
        if (getTransferStatus(taskid) == TransferStatus.TRANSFERING) {
            removeTransferingQueen(taskid);
        } else {
            removeWaitQueen(taskid);
        }
    }

    public void removeTransferingQueen(long taskid) {
        Log.i(TAG, "removeTransferingQueen taskid: " + taskid);
        removeQueen(transferQueue, taskid);
    }

    public void removeWaitQueen(long taskid) {
        removeQueen(waitQueue, taskid);
    }

    private void removeQueen(LinkedBlockingQueue<FileStateBean> queue, long taskid) {
        // lastTaskId is cleared even when no bean matches; if several beans match, the last one is
        // removed, and the map entry goes only when one was found.
        lastTaskId = 0;
        FileStateBean pptStateBean = null;
        for (FileStateBean bean : queue) {
            if (bean.taskId == taskid) {
                pptStateBean = bean;
            }
        }
        if (pptStateBean != null) {
            Log.i(TAG, "removeQueen  queue.remove  taskid：" + taskid);
            queue.remove(pptStateBean);
            mapStatus.remove(taskid);
        }
    }

    public void setTransferNotify(long taskId) {
        Log.i(TAG, "setTransferNotify taskId " + taskId);
        // The bean is built from the record read back from the database; isTransfer is not changed
        // here.
        mapStatus.put(taskId, TransferStatus.TRANSFERING);
        TransferRecordDaoUtil.updateTransferRecordState(taskId, TransferStatus.TRANSFERING.ordinal());
        TransferRecordInfo recordInfo = TransferRecordDaoUtil.getTransferRecordByTaskId(taskId);
        try {
            transferQueue.put(buildTransferBean(taskId, recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize(), recordInfo.getTFileCrc()));
        } catch (InterruptedException e) {
            Log.e(TAG, "setTransferNotify taskId " + taskId, e);
        }
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setCancelNotify(long taskId) {
        lastTaskId = 0;
        cancel = true;
        isTransfer = false;
        Log.i(TAG, "setCancelNotify taskId " + taskId);
        // Removal must come before the CANCEL put, because removeQueen deletes the map entry for a
        // task it finds.
        removeQueen(taskId);
        mapStatus.put(taskId, TransferStatus.CANCEL);
        TransferRecordDaoUtil.updateTransferRecordState(taskId, TransferStatus.CANCEL.ordinal());
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        Log.i("cancel_all_task", "setCancelNotify  " + taskId);
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setWaitPcNotify(long taskId) {
        // Only the transfer queue is searched, and isTransfer is left as it is, so if it is still
        // set the worker goes back to waiting on this wakeup.
        removeTransferingQueen(taskId);
        mapStatus.put(taskId, TransferStatus.WAITPC);
        TransferRecordDaoUtil.updateTransferRecordState(taskId, TransferStatus.WAITPC.ordinal());
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setFailNotify(long taskId) {
        setFailNotify(taskId, true);
    }

    public void setFailNotify(long taskId, boolean isRefresh) {
        // Same sequence as cancel but ending in FAILED. The worker itself calls this while holding
        // lock; the monitor is reentrant, so the notify below does not block.
        lastTaskId = 0;
        fail = true;
        isTransfer = false;
        Log.i(TAG, "setFailNotify taskId " + taskId);
        removeQueen(taskId);
        mapStatus.put(taskId, TransferStatus.FAILED);
        TransferRecordDaoUtil.updateTransferRecordState(taskId, TransferStatus.FAILED.ordinal());
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    public TransferStatus getTransferStatus(long taskId) {
        TransferStatus status = mapStatus.get(taskId);
        // Missing or empty-map lookups fall back to the database ordinal; for example, if task 7
        // is absent and the database returns 3, values()[3] is returned and cached for task 7.
        if (mapStatus.size() == 0 || status == null) {
            status = TransferStatus.values()[TransferRecordDaoUtil.getTransferStateByTaskId(taskId)];
            mapStatus.put(taskId, status);
        }
        return status;
    }

    public void cancelAllTransferFile() {
        Log.i(TAG, "cancelAllTransferFile waitQueue size: " + waitQueue.size());
        // Drains the wait queue, then the transfer queue, marking each task FAILED. Each bean has
        // already been taken, so setFailNotify's removal finds nothing but still resets
        // lastTaskId, posts an event and notifies the worker.
        if (waitQueue != null && !waitQueue.isEmpty()) {
            while (!waitQueue.isEmpty()) {
                try {
                    FileStateBean bean = waitQueue.take();
                    Log.i(TAG, "cancelAllTransferFile waitQueue take taskid：" + bean.taskId);
                    setFailNotify(bean.taskId);
                } catch (InterruptedException e) {
                    Log.e(TAG, "cancelWaitingFile", e);
                }
            }
        }
        Log.i(TAG, "cancelAllTransferFile transferQueue size: " + transferQueue.size());
        if (transferQueue != null && !transferQueue.isEmpty()) {
            while (!transferQueue.isEmpty()) {
                try {
                    FileStateBean bean = transferQueue.take();
                    Log.i(TAG, "cancelAllTransferFile  transferQueue take taskid：" + bean.taskId);
                    setFailNotify(bean.taskId);
                } catch (InterruptedException e) {
                    Log.e(TAG, "cancelWaitingFile", e);
                }
            }
        }
    }

    public void uploadFile(TransferRecordInfo recordInfo) {
        // No queueing happens here: a resume and existence check order is sent with the record's
        // metadata, a null CRC is sent as 0, and a missing connection or file marks the task
        // failed.
        if (GlobalParams.isConnected()) {
            Log.i(TAG, "uploadFile filename: " + recordInfo.getTFileName());
            File file = new File(recordInfo.getTFilePath());
            if (file.exists()) {
                TransferFileV2 fileV2 = new TransferFileV2();
                fileV2.setTask_id(recordInfo.getTTaskId());
                fileV2.setFile_Type(PPTShellFileType.FILE_TYPE_COMMON_FILE.ordinal());
                fileV2.setFile_name(recordInfo.getTFileName());
                fileV2.setFile_CRC(recordInfo.getTFileCrc() == null ? 0 : recordInfo.getTFileCrc());
                fileV2.setFile_Size(recordInfo.getTFileSize());
                TalkWithServer.getInstance().sendResumeCheckExistV2Order(fileV2, PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventUploadFileStart(recordInfo);
            } else {
                Log.i(TAG, "uploadFile filename: " + recordInfo.getTFileName() + " file not exists!!");
                setFailNotify(recordInfo.getTTaskId());
            }
        } else {
            Log.i(TAG, "uploadFile filename: " + recordInfo.getTFileName() + " not connect!!");
            setFailNotify(recordInfo.getTTaskId());
        }
    }

    public void uploadCancel(TransferRecordInfo recordInfo) {
        uploadCancel(recordInfo, true);
    }

    public void uploadCancel(TransferRecordInfo recordInfo, boolean isRefresh) {
        Log.i(TAG, "uploadCancel");
        // The task is marked failed locally before the server cancel, the CS stop and the
        // fast-file cancel; analytics get operate state 1 at the end, and the listener reports
        // state 2 if the cancel request fails.
        setFailNotify(recordInfo.getTTaskId(), isRefresh);
        FileStateBean fileStateBean = new FileStateBean();
        fileStateBean.taskId = recordInfo.getTTaskId();
        fileStateBean.fileFullPath = recordInfo.getTFilePath();
        fileStateBean.filename = recordInfo.getTFileName();
        fileStateBean.filecrc = recordInfo.getTFileCrc();
        fileStateBean.listener = new AbsDownFile.TransListener() {
            @Override
            public void onFailure(@Nullable FileStateBean fileStateBean, @NonNull Exception e) {
                sendCancelAnalysis(fileStateBean.filename, FileUtils.getFileExtension(fileStateBean.filename),
                        2, ConstantUtils.uplaodProgress, ConstantUtils.uplaoadBeginTime, System.currentTimeMillis());
            }

            @Override
            public void onProgress(long transferredBytes) {

            }

            @Override
            public void onCancel(FileStateBean fileStateBean) {

            }

            @Override
            public void onComplete(FileStateBean fileStateBean) {

            }
        };
        TalkWithServer.getInstance().cancelSendUploadFile(fileStateBean);
        // A per-task CS stop is used only for a PC client that is not direct on an internet
        // connection; other non-direct tasks stop the helper without a task id, and direct tasks
        // skip this.
        if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal() && !recordInfo.getTIsDirect() && GlobalParams.getConnectionType() == ConnectionType.INTERNET) {
            CSServerHelper.getInstance().stop(String.valueOf(recordInfo.getTTaskId()));
        } else if (!recordInfo.getTIsDirect()) {
            CSServerHelper.getInstance().stop();
        }
        // PC-client tasks cancel a fast-file receive and mobile-client tasks cancel a send; other
        // client types skip both.
        if(recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()){
            PPTECIFastFileHelper.getInstance().cancelReceive(recordInfo.getTTaskId());
        }else if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.MOBILE.ordinal() ){
            PPTECIFastFileHelper.getInstance().cancelSend(recordInfo.getTTaskId());
        }

        sendCancelAnalysis(fileStateBean.filename, FileUtils.getFileExtension(fileStateBean.filename),
                1, ConstantUtils.uplaodProgress, ConstantUtils.uplaoadBeginTime, System.currentTimeMillis());
    }

    private void sendCancelAnalysis(String fileName, String fileType, int operateState, int progress, long beginTime, long endTime) {
        final DataAnalysisHelper analysisHelper = DataAnalysisHelper.getInstance();
        analysisHelper.eventCancelUpload(operateState, fileName, fileType, progress, beginTime, endTime);
    }

    public void downloadFileFromCs(TransferRecordInfo recordInfo) {
        if (GlobalParams.isConnected()) {
            PPTShellCSFileTransferModule.PPTShellCSFileDownload.Builder fileDownload = PPTShellCSFileTransferModule.PPTShellCSFileDownload.newBuilder();
            fileDownload.setDentryID(recordInfo.getTDentryId());
            // The task id is sent as its decimal string in the random ID field; with no
            // connection, only a toast is shown and nothing is sent.
            fileDownload.setRandomID(String.valueOf(recordInfo.getTTaskId()));
            fileDownload.setFileName(recordInfo.getTFileName());
            // The CRC keeps its low 32 bits as an int; a null CRC becomes 0.
            fileDownload.setFileCrc((int) (recordInfo.getTFileCrc() == null ? 0L : recordInfo.getTFileCrc().longValue()));
            fileDownload.setFileSize(recordInfo.getTFileSize());
            fileDownload.setFileType(13);
            TransfersFile toShare = new TransfersFile();
            toShare.autoDownloadFile(fileDownload.build());
        } else {
            ToastHelper.showCustomToast(App.context(), App.context().getString(R.string.courseware_no_network_tip1), R.drawable.transfer_ppt_file_not_exist);
        }
    }

    public FileStateBean buildTransferBean(long taskId, String filename, String path, long filesize, long crc) {
        FileStateBean fileBean = new FileStateBean();
        fileBean.taskId = taskId;
        fileBean.fileFullPath = path;
        fileBean.filename = filename;
        fileBean.filesize = filesize;
        fileBean.filetype = PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue();
        // Beans built here are marked as V2 with breakpoint resume, and their listener does
        // nothing except log a cancel.
        fileBean.isV2Transfer = true;
        fileBean.isBreakPointResume = true;
        fileBean.filecrc = crc;
        fileBean.listener = new AbsDownFile.TransListener() {
            @Override
            public void onFailure(@Nullable FileStateBean fileStateBean, @NonNull Exception e) {
            }

            @Override
            public void onProgress(long percent) {

            }

            @Override
            public void onCancel(FileStateBean fileStateBean) {
                Log.i(TAG, "onCancel :");

            }

            @Override
            public void onComplete(FileStateBean fileStateBean) {


            }
        };
        return fileBean;
    }

    class UploadFileThread extends Thread {
        public UploadFileThread() {
            Log.i(TAG, "UploadFileThread:" + getName());
        }

        @Override
        public void run() {
            // Holding lock for the whole loop means notifiers only run their notify while this
            // thread is inside wait.
            synchronized (lock) {
                while (!exit) {
                    try {
                        // The thread waits when nothing is queued or a transfer is active; every
                        // notify sends it back to these checks.
                        if (waitQueue.size() == 0) {
                            Log.i(TAG, "UploadFileThread  run waitQueue size is 0");
                            lock.wait();
                        } else if (isTransfer) {
                            Log.i(TAG, "UploadFileThread  waitQueue wait()  ");
                            lock.wait();
                        } else {
                            FileStateBean bean = waitQueue.take();
                            String fileFullPath = bean.fileFullPath;
                            // A missing or empty path fails the task and moves on to the next one
                            // without waiting.
                            if (TextUtils.isEmpty(fileFullPath) || !new File(fileFullPath).exists()) {
                                Log.i(TAG, "UploadFileThread  file not exists!   filename " + bean.filename + " taskid:  "
                                        + bean.taskId);
                                setFailNotify(bean.taskId);
                                continue;
                            }
                            // The bean enters transferQueue before the order is sent, so a status
                            // callback for this task can find and remove it.
                            transferQueue.put(bean);
                            Log.i(TAG, "UploadFileThread  waitQueue take()   filename " + bean.filename + " taskid:  " + bean.taskId);
                            isTransfer = true;
                            TalkWithServer.getInstance().sendFileOrder(bean);
                            mapStatus.put(bean.taskId, TransferStatus.TRANSFERING);
                            TransferRecordDaoUtil.updateTransferRecordState(bean.taskId, TransferStatus.TRANSFERING.ordinal());
                            EventBus.getDefault().postSticky(new UpLoadSatusEvent());
                            // This holds unless all three flags are true at once, so after a
                            // dispatch the worker waits here; whichever notifier wakes it, the
                            // flags are then cleared.
                            if (!success || !cancel || !fail) {
                                Log.i(TAG, "UploadFileThread  run wait  " + waitQueue.size());
                                lock.wait();
                            }
                            success = false;
                            cancel = false;
                            fail = false;
                        }
                    } catch (InterruptedException e) {
                        // exitThread's interrupt lands here, and the loop then re-checks exit.
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
    }
}
