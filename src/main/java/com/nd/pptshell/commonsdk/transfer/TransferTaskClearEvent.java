/*
 * Event carrying a transfer task that has been cleared.
 */
package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.dao.TransferTask;

/**
 * 传输任务清除
 */

public class TransferTaskClearEvent {
    public TransferTask task;

    public TransferTaskClearEvent(TransferTask t) {
        this.task = t;
    }
}
