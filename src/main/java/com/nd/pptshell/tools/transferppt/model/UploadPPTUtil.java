/*
 * Queues courseware upload jobs and sends them to the server one at a time on a single worker
 * thread, tracking each file's UploadStatus in a concurrent map keyed by filename. addBean
 * enqueues a job and wakes the worker. The worker takes one job, marks it CANCEL, sends it through
 * TalkWithServer and then waits on lock. The setSuccessNotify, setFailNotify and setCancelNotify
 * callbacks set a result flag, clear isTransfer and wake it for the next job. Most status changes
 * post a sticky UpLoadSatusEvent so observers can re-read getMapStatus().
 */
package com.nd.pptshell.tools.transferppt.model;

import com.nd.pptshell.event.UpLoadSatusEvent;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传课件队列线程
 */
public class UploadPPTUtil {

    private static final String TAG = "UploadPPTUtil";
    //上传列表
    private LinkedBlockingQueue<TransferPPTStateBean> queue;
    //上传线程
    private UploadPPTThread mThread;
    //上次上传文件名
    private String lastFileName ;
    //上传状态列表
    private Map<String, UploadStatus> mapStatus;

    /**
     * Ends the worker loop once set by exitThread; it is checked only at the top of each
     * iteration.
     */
    private Boolean exit;
    /**
     * The worker holds this monitor for its whole loop and gives it up only inside wait(), so each
     * notify call below blocks until the worker is waiting.
     */
    private final Object lock;
    /**
     * The three result flags are set before the notifier takes the lock, so a result that arrives
     * while sendFileOrder runs is seen after it returns and the post-send wait is skipped.
     */
    private Boolean success;
    private Boolean cancel;
    private boolean fail;
    /**
     * True from the moment a job is sent until a success, fail or cancel callback; while true the
     * worker takes no further job.
     */
    private boolean isTransfer;
    /**
     * Counter used only in a log message.
     */
    private int i=0;

    public UploadPPTUtil() {
        queue = new LinkedBlockingQueue<>();
        mapStatus = new ConcurrentHashMap<>();

        exit = false;
        success = false;
        cancel = false;
        fail = false;
        isTransfer=false;
        lastFileName="";
        lock = new Object();

        mThread = new UploadPPTThread();

        mThread.start();
    }

    /**
     * 添加文件名是否重复
     * 添加文件到列表中
     * 设置上传状态为WAIT
     * 提醒改变EventBus
     * 通知有文件需要上传
     * @param bean
     */
    public void addBean(TransferPPTStateBean bean) {
        try {
            // Relies on TransferPPTStateBean.equals; an equal bean already queued leaves
            // everything unchanged.
            if (queue.contains(bean)) {
                return;
            }
            // The same filename added twice in a row, for example "a.ppt" then "a.ppt", is queued
            // once, but both calls re-mark it WAIT; remove, cancel, fail and success clear
            // lastFileName so it can be queued again.
            if(!lastFileName.equals(bean.filename)) {
                queue.put(bean);
            }
            lastFileName=bean.filename;
            mapStatus.put(bean.filename, UploadStatus.WAIT);
            EventBus.getDefault().postSticky(new UpLoadSatusEvent());

            synchronized (lock) {
                if (queue.size() != 0) {
                    lock.notify();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消所有wait的任务
     */
    public void cancelAllTask(){
        for (Iterator<Map.Entry<String, UploadStatus>> iterator = mapStatus.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, UploadStatus> entry = iterator.next();
            if(entry.getValue()==UploadStatus.WAIT){
                removeUploadQueen(entry.getKey());
                // The ConcurrentHashMap iterator tolerates the put made inside removeUploadQueen,
                // and this remove then drops the entry altogether.
                iterator.remove();
            }
            Log.i("cancel_all_task","queue size  "+queue.size()+" "+entry.getKey());
        }
    }

    /**
     * 清空上传状态
     */
    public void clearStatus() {
        mapStatus.clear();
    }

    /**
     * 退出上传线程并销毁
     */
    public synchronized void exitThread() {

        // Nulling mThread makes a second call a no-op; the interrupt breaks the worker out of
        // wait(), and the loop then sees exit and ends.
        if (mThread != null) {
            exit = true;
            Thread tmp = mThread;
            mThread = null;
            tmp.interrupt();
        }
    }

    public Map<String, UploadStatus> getMapStatus() {
        return mapStatus;
    }

    /**
     * 是否没有待上传的课件
     */
    public boolean isEmpty() {
        // True only when nothing is queued and lastFileName was cleared by a remove, cancel,
        // fail or success.
        boolean isEmpty=queue.isEmpty()&&lastFileName.equals("");
        return isEmpty;
    }
    /**
     *
     * 是否有文件上传
     */
    public boolean isTransfering() {
        if (mapStatus.isEmpty() || mapStatus.entrySet().isEmpty()) {
            return false;
        } else {
            for (Map.Entry<String, UploadStatus> entry : mapStatus.entrySet()) {
                UploadStatus v = entry.getValue();
                // The worker marks a file CANCEL when it sends it, so CANCEL here counts as an
                // upload in progress, alongside queued (WAIT) and WAITPC files.
                if (( v == UploadStatus.CANCEL)||v == UploadStatus.WAIT ||v == UploadStatus.WAITPC) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 移除列表中的文件
     * @param filename
     */
    public void removeUploadQueen(String filename) {
        // Cleared even when no queued job matches the filename.
        lastFileName="";
        TransferPPTStateBean bean = null;
        // If several queued beans share the filename, the last one found is the one removed.
        for (TransferPPTStateBean item : queue) {
            if (item.filename.equals(filename)) {
                bean = item;
            }
        }
        if (bean != null) {
            queue.remove(bean);
            mapStatus.put(filename, UploadStatus.UPLOAD);
            EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        }
    }

    /**
     * 设置取消通知，并唤醒上传线程
     * @param filename
     */
    public void setCancelNotify( String filename) {

        this.cancel = true;
        isTransfer=false;
        Log.i("send ppt error", "setCancelNotify filename "+filename );
        lastFileName="";
        mapStatus.put(filename, UploadStatus.UPLOAD);
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        Log.i("cancel_all_task","setCancelNotify  "+filename);
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 设置失败通知，并唤醒上传线程
     * @param filename
     */
    public void setFailNotify( String filename) {

        this.fail = true;
        isTransfer=false;
        Log.i("send ppt error", "setFailNotify filename "+filename );
        lastFileName="";
        mapStatus.put(filename, UploadStatus.RETRY);
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 设置完成通知，并唤醒上传线程
     * @param filename
     */
    public void setSuccessNotify(String filename) {

        this.success = true;
        isTransfer=false;
        Log.i("send ppt error", "setSuccessNotify filename "+filename );
        // No event is posted. lastFileName is cleared so the same filename can be queued again.
        lastFileName="";
        mapStatus.put(filename, UploadStatus.AGAIN);
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 设置等待PC端状态，并唤醒上传线程
     * @param filename
     */
    public void setWaitPcNotify( String filename) {

        // Sets no result flag and leaves isTransfer true. A worker waiting after a send wakes,
        // resets the flags and then parks at the isTransfer check until a success, fail or cancel
        // call arrives.
        mapStatus.put(filename, UploadStatus.WAITPC);
        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
        synchronized (lock) {
            lock.notify();
        }
    }

    class UploadPPTThread extends Thread {

        public UploadPPTThread() {
            Log.i(TAG, "UploadPPTThread:"+this.getName());
        }

        public void run() {
            synchronized (lock) {
                while (!exit) {
                    try {

                        // queue.take() below is reached only when the queue was non-empty at this
                        // check.
                        if (queue.size() == 0) {
                            Log.i("cancel_all_task","run queue size  "+queue.size());
                            lock.wait();
                            continue;
                        }
                        if(isTransfer){
                            Log.i("send ppt error", "queue wait()  filename:  " +(i++));
                            Log.i("cancel_all_task","isTransfer  "+isTransfer);
                            lock.wait();;
                            continue;
                        }
                        TransferPPTStateBean bean = queue.take();
                        Log.i(TAG, "run/UploadPPTThread:"+this.getName()+":"+this.getId());
                        Log.i("send ppt error", "queue take()  filename " + bean.filename);
                        Log.i("cancel_all_task","isTransfer  "+bean.filename);
                        // Called while holding lock, so any notify call blocks until the worker
                        // releases it.
                        isTransfer=true;
                        // CANCEL marks the file as in flight, which is what isTransfering counts.
                        mapStatus.put(bean.filename, UploadStatus.CANCEL);
                        TalkWithServer.getInstance().sendFileOrder(bean);
                        EventBus.getDefault().postSticky(new UpLoadSatusEvent());
                        //没有执行完wait
                        if (!success && !cancel && !fail) {
                            Log.i("cancel_all_task","run wait  "+queue.size());
                            lock.wait();
                        }
                        // The flags are reset whether the wait ran or was skipped, so one result
                        // is consumed per job.
                        success=false;
                        cancel=false;
                        fail=false;
                    } catch (InterruptedException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
    }

}
