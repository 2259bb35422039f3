/*
 * Deduplicates tasks and schedules them on a supplied thread pool, keyed by the id that the
 * ITaskExecute generates. submit records a TaskExecutor in a synchronized map before handing it to
 * the pool, and the executor's completion callback removes that id again. The same id can be
 * submitted anew only after the earlier run has finished or been cleared. clear cancels the
 * executors for the given tasks and drops their ids.
 */
package com.nd.pptshell.commonsdk.transfer.executor;

import com.nd.pptshell.commonsdk.transfer.executor.ITaskExecute.OnExecuteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务池执行器
 * @param <T> 任务数据
 */
public class TaskPoolExecutor<T> {

    /** 任务执行体 */
    private ITaskExecute mTaskExecute;

    /** 任务执行器集合 */
    private Map<String, TaskExecutor<T>> mTaskExecutorMap;

    /** 线程池 */
    private ThreadPoolExecutor mThreadPoolExecutor;

    public TaskPoolExecutor(ITaskExecute<T> taskExecute, ThreadPoolExecutor threadPoolExecutor) {
        mTaskExecute = taskExecute;
        mTaskExecutorMap = Collections.synchronizedMap(new HashMap<String, TaskExecutor<T>>());
        mThreadPoolExecutor = threadPoolExecutor;
    }

    private String getTaskId(T task) {
        return this.mTaskExecute.generateId(task);
    }

    /**
     * 提交任务
     * @param task 文件任务数据
     */
    public void submit(final T task) {
        if(task != null) {
            final String id = getTaskId(task);
            if(!mTaskExecutorMap.containsKey(id)) {
                TaskExecutor executor = new TaskExecutor(mTaskExecute, new OnExecuteListener() {
                    @Override
                    public void completed() {
                        if (mTaskExecutorMap.containsKey(id)) {
                            mTaskExecutorMap.remove(id);
                        }
                    }
                }, task);
                // Recorded before submitting: a task that completed at once would otherwise remove
                // its id before the put, leaving a stale entry that blocks resubmission.
                mTaskExecutorMap.put(id, executor);
                Future<?> future = mThreadPoolExecutor.submit(executor);
                executor.setFuture(future);
            }
        }
    }

    /**
     * 清理任务
     * @param taskList
     */
    public void clear(List<T> taskList) {
        if(taskList == null || taskList.size() == 0)
            return;

        for(T task: taskList) {
            String id = getTaskId(task);
            TaskExecutor<T> taskExecutor = mTaskExecutorMap.get(id);
            if(taskExecutor != null) {
                taskExecutor.cancel();
                // Removed here because TaskExecutor.cancel does not invoke the completion
                // callback.
                mTaskExecutorMap.remove(id);
            }
        }
    }
}
