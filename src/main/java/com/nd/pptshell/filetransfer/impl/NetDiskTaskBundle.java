/*
 * Holds one queued upload: the task, its FileItem, the local path and a weakly held listener. The
 * one-argument constructor carries only the task, which is enough to remove a task from the pool.
 * Because the listener is held weakly, a queued upload does not keep it reachable, and getListener
 * returns null once the listener is collected or when none was set.
 */
package com.nd.pptshell.filetransfer.impl;

import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.lang.ref.WeakReference;

public class NetDiskTaskBundle {
    private TransferTask mTask;
    private FileItem mFileItem;
    private String mPath;
    private WeakReference<ITransferFile.TransferListener> mListenerReference;

    public NetDiskTaskBundle(TransferTask task) {
        mTask = task;
    }

    /**
     * A null listener still gets a WeakReference, and its get returns null.
     */
    public NetDiskTaskBundle(TransferTask task, FileItem extra, String path, ITransferFile.TransferListener transferListener) {
        mTask = task;
        mFileItem = extra;
        mPath = path;
        mListenerReference = new WeakReference<>(transferListener);
    }

    public TransferTask getTask() {
        return mTask;
    }

    public FileItem getFileItem() {
        return mFileItem;
    }

    public String getPath() {
        return mPath;
    }

    public ITransferFile.TransferListener getListener() {
        return mListenerReference != null ? mListenerReference.get() : null;
    }

    public void setTask(TransferTask task) {
        this.mTask = task;
    }

    public void setFileItem(FileItem fileItem) {
        this.mFileItem = fileItem;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setListenerReference(WeakReference<ITransferFile.TransferListener> listenerReference) {
        this.mListenerReference = listenerReference;
    }
}
