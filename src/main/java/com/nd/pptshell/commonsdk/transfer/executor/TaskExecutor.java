/*
 * Runs one task on a pool thread and holds that thread until the task reports completion. run
 * passes the task data to the ITaskExecute together with a wrapping listener. That listener first
 * notifies the outer listener and then opens a one-count latch, which run awaits after execute
 * returns. So an asynchronous task keeps its pool thread busy until it calls completed or cancel
 * releases the latch, and the pool size therefore caps how many tasks are in flight.
 */
package com.nd.pptshell.commonsdk.transfer.executor;

import com.nd.pptshell.commonsdk.transfer.executor.ITaskExecute.OnExecuteListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * 任务执行器
 * @param <T> 任务数据
 */
public class TaskExecutor<T> implements Runnable {

    /** 任务数据 */
    private T mTaskInfo;

    /** 任务执行体 */
    private ITaskExecute mTaskExecute;

    private Future mFuture;

    private CountDownLatch mCountDownLatch;

    private OnExecuteListener mExecuteListener;

    public TaskExecutor(ITaskExecute taskExecute, OnExecuteListener executeListener, T taskInfo) {
        mTaskInfo = taskInfo;
        mTaskExecute = taskExecute;
        mExecuteListener = executeListener;
        // One count: whichever of completed or cancel comes first releases run; later countDown
        // calls on a zero latch do nothing.
        mCountDownLatch = new CountDownLatch(1);
    }

    @Override
    public void run() {
        OnExecuteListener listener = new OnExecuteListener() {
            @Override
            public void completed() {
                try {
                    if(mExecuteListener != null)
                        mExecuteListener.completed();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mCountDownLatch.countDown();
                }
            }
        };
        try {
            mTaskExecute.execute(mTaskInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // A task that throws before calling back still frees its id and the latch.
            if (mCountDownLatch.getCount() > 0) {
                listener.completed();
            }
        }
        try {
            mCountDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Future
     * @param future
     */
    public void setFuture(Future future) {
        mFuture = future;
    }

    public boolean cancel() {
        boolean isSuccess = false;
        try {
            if (mFuture != null) {
                isSuccess = mFuture.cancel(true);
            }
        } catch (Exception e) {
            // 取消失败时仍然释放等待
        } finally {
            // Releases a waiting run even when no future was set or Future.cancel threw; the outer
            // listener is not notified on this path.
            mCountDownLatch.countDown();
        }
        return isSuccess;
    }
}
