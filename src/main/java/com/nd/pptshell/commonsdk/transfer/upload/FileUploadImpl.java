/*
 * Base for upload implementations whose construction schedules a job on the database executor.
 * That job loads the stored tasks of this implementation's task type and sets every one whose
 * status is null, pending or in progress to paused, saving each change through updateTaskInfoSync.
 */
package com.nd.pptshell.commonsdk.transfer.upload;

import com.nd.pptshell.commonsdk.transfer.AbstractTransferFileImpl;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.dao.TransferTask;

import java.util.List;

/**
 * 文件上传接口实现类
 * @param <T>
 */
public abstract class FileUploadImpl<T> extends AbstractTransferFileImpl<T> {

    public FileUploadImpl() {
        init();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers have run.
     */
    protected void init() {
        syncAllTaskStatus();
    }

    /**
     * 将等待中、上传中及无状态的任务修改为暂停状态
     */
    private void syncAllTaskStatus() {
        ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
            @Override
            public void run() {
                QueryParams params = QueryParams.newBuilder().taskType(getTaskType().value).build();
                List<TransferTask> tasksList = mTaskDao.queryList(params);
                for (TransferTask transferTask : tasksList) {
                    Byte status = transferTask.getStatus();
                    // A null status is paused as well; tasks with any other status are left
                    // unchanged.
                    if (status == null || status.byteValue() == TransferStatus.PENDING.value || status.byteValue() == TransferStatus.PROGRESS.value) {
                        transferTask.setStatus(TransferStatus.PAUSED.value);
                        updateTaskInfoSync(transferTask);
                    }
                }
            }
        });
    }
}
