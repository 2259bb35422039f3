package com.nd.pptshell.commonsdk.transfer.executor;

/**
 * Each task must map to one stable ID. The pool uses it to skip duplicate submissions and to find
 * tasks to cancel.
 */
public interface ITaskExecute<T> {

    /**
     * 任务执行
     * @param taskInfo 任务数据
     * @param listener 任务完成回调
     */
    void execute(T taskInfo, OnExecuteListener listener);

    /**
     * 生成任务ID
     * @param taskInfo 任务数据
     * @return 任务ID
     */
    String generateId(T taskInfo);

    /**
     * 任务完成回调
     */
    interface OnExecuteListener {

        /**
         * 任务完成回调
         * 当任务执行完成以后务必调用此方法来通知任务执行器当前任务已经完成
         */
        void completed();
    }
}
