/*
 * Implements every TransferListener callback as an empty method, so callers can subclass it and
 * override only the events they care about. An instance that is not subclassed ignores all
 * transfer events.
 */
package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.dao.TransferTask;

public class SimpleTransferListener implements ITransferFile.TransferListener {
    @Override
    public void pending(TransferTask task, long soFarBytes, long totalBytes) {

    }

    @Override
    public void progress(TransferTask transferTask, long soFarBytes, long totalBytes) {

    }

    @Override
    public void completed(TransferTask transferTask, String result) {

    }

    @Override
    public void paused(TransferTask transferTask, long soFarBytes, long totalBytes) {

    }

    @Override
    public void error(TransferTask transferTask, Throwable e) {

    }
}
