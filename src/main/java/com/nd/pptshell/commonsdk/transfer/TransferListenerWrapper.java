/*
 * Fans transfer callbacks out to a list of listeners and, on terminal events, tells a task
 * executor that the task has finished. Each constructor sets only one of the two fields, so a
 * wrapper either forwards to listeners or signals the executor, never both. Every callback wraps
 * its call and arguments in an IDispatcher, and dispatch replays it against each listener in turn.
 */
package com.nd.pptshell.commonsdk.transfer;

import com.nd.pptshell.commonsdk.transfer.executor.ITaskExecute;
import com.nd.pptshell.dao.TransferTask;

import java.util.List;

public class TransferListenerWrapper implements ITransferFile.TransferListener {
    /**
     * Held by reference, not copied, so listeners that the caller adds to its list later are also
     * called.
     */
    private List<ITransferFile.TransferListener> mListenerList;
    private ITaskExecute.OnExecuteListener mExecuteListener;

    public TransferListenerWrapper(List<ITransferFile.TransferListener> listener) {
        this.mListenerList = listener;
    }

    public TransferListenerWrapper(ITaskExecute.OnExecuteListener executeListener) {
        this.mExecuteListener = executeListener;
    }

    @Override
    public void pending(final TransferTask task, final long soFarBytes, final long totalBytes) {
        dispatch(new IDispatcher() {
            @Override
            public void dispatch(ITransferFile.TransferListener listener) {
                listener.pending(task, soFarBytes, totalBytes);
            }
        });
    }

    @Override
    public void progress(final TransferTask transferTask, final long soFarBytes, final long totalBytes) {
        dispatch(new IDispatcher() {
            @Override
            public void dispatch(ITransferFile.TransferListener listener) {
                listener.progress(transferTask, soFarBytes, totalBytes);
            }
        });
    }

    @Override
    public void completed(final TransferTask transferTask, final String result) {
        dispatch(new IDispatcher() {
            @Override
            public void dispatch(ITransferFile.TransferListener listener) {
                listener.completed(transferTask, result);
            }
        });

        // Completed, paused and error each count as the end of an execution, so each of them
        // notifies the executor after the listeners have run. Pending and progress do not notify
        // it.
        if (mExecuteListener != null)
            mExecuteListener.completed();
    }

    @Override
    public void paused(final TransferTask transferTask, final long soFarBytes, final long totalBytes) {
        dispatch(new IDispatcher() {
            @Override
            public void dispatch(ITransferFile.TransferListener listener) {
                listener.paused(transferTask, soFarBytes, totalBytes);
            }
        });

        if (mExecuteListener != null)
            mExecuteListener.completed();
    }

    @Override
    public void error(final TransferTask transferTask, final Throwable e) {
        dispatch(new IDispatcher() {
            @Override
            public void dispatch(ITransferFile.TransferListener listener) {
                listener.error(transferTask, e);
            }
        });

        if (mExecuteListener != null)
            mExecuteListener.completed();
    }

    private void dispatch(IDispatcher dispatcher) {
        // When the wrapper was built with the executor constructor this list is null, so the
        // method returns at once.
        if (mListenerList == null || mListenerList.size() == 0)
            return;

        for (ITransferFile.TransferListener temp : mListenerList) {
            try {
                dispatcher.dispatch(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private interface IDispatcher {
        void dispatch(ITransferFile.TransferListener listener);
    }
}
