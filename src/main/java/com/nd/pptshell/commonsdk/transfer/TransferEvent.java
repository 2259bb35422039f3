/*
 * Event object carrying the transfer task whose state changed.
 */
package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.dao.TransferTask;

/**
 * 文件传输状态改变
 */

public class TransferEvent {
    public TransferTask task;

    public TransferEvent(TransferTask t) {
        this.task = t;
    }
}
