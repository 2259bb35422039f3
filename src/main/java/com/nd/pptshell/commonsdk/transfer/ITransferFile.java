package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.dao.TransferTask;

import java.util.List;

/**
 * Transfer contract. T is the type of the extra data attached to a task and passed back to
 * generateTaskRecordId.
 */
public interface ITransferFile<T> {

    /**
     * 传输任务的监听器
     */
    interface TransferListener {
        /**
         * 等待回调
         *
         * @param task       传输任务
         * @param soFarBytes 已传输的。单位：byte
         * @param totalBytes 总数。单位：byte
         */
        void pending(TransferTask task, long soFarBytes, long totalBytes);

        /**
         * 进度回调
         * @param transferTask  传输任务
         * @param soFarBytes  已传输的。单位：byte
         * @param totalBytes  总数。单位：byte
         */
        void progress(TransferTask transferTask, long soFarBytes, long totalBytes);

        /**
         * 传输完成回调
         * @param result 传输结果
         */
        void completed(TransferTask transferTask, String result);

        /**
         * 暂停回调
         * @param soFarBytes  已传输的。单位：byte
         * @param totalBytes  总数。单位：byte
         */
        void paused(TransferTask transferTask, long soFarBytes, long totalBytes);

        /**
         * 传输错误回调
         * @param e  异常
         */
        void error(TransferTask transferTask, Throwable e);
    }

    /**
     * 文件传输
     *
     * @param id 传输任务id
     * @param extra     传输文件附加的信息
     * @param url       如果是下载，则是远程文件地址。如果是上传，则是服务器地址
     * @param path      如果是下载，则是本地保存路径。如果是上传，则是本地文件路径
     * @param listener  传输监听
     * @return          任务实体
     */
    TransferTask transfer(TransferCategory category, Long id, T extra, String url, String path, TransferListener listener) throws IllegalArgumentException;

    /**
     * 上传或下载文件
     *
     * @param extra     传输文件附加的信息
     * @param url       如果是下载，则是远程文件地址。如果是上传，则是服务器地址
     * @param path      如果是下载，则是本地保存路径。如果是上传，则是本地文件路径
     * @param listener  传输回调
     * @return          任务实体
     */
    TransferTask transfer(TransferCategory category, T extra, String url, String path, TransferListener listener) throws IllegalArgumentException;

    /**
     * 暂停传输任务
     */
    int pause(TransferTask transferTask);

    /**
     * 继续上传/下载
     */
    void resume(TransferTask transferTask, TransferListener listener);

    /**
     * The task list comes back through the callback, not as a return value.
     */
    void getTaskList(QueryParams params, Callback1<List<TransferTask>> listener);

    void clear(List<TransferTask> list);

    long getTransferSpeed(String posKey);

    /**
     * Builds the record id for a task from its type, category, remote and local paths and extra
     * data.
     */
    String generateTaskRecordId(TransferTaskType taskType, TransferCategory category, String remotePath, String localPath, T extra);

    void release();
}
