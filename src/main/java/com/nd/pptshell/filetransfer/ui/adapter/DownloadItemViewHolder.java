/*
 * Holder for download rows. It wires the row's operate button to pause, resume or retry a download
 * through the NetDiskFileDownloadImpl that FileDownloader provides, and it formats the current
 * download speed. Resume and retry both go through checkDownloadLegality with the task's total
 * size, and the download restarts only in that callback. Both pass mTransferListener. mContext is
 * cast to Activity, so the holder must be created with an Activity context.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloader;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;

/**
 * <p>Title: DownloadItemViewHolder</p>
 * <p>Description: 下载 ViewHolder</p>
 */
public class DownloadItemViewHolder extends TransferItemViewHolder {

    /**
     * When a resumed task fails, a toast is shown only if the task carries a FileItem extra; its
     * display name goes into the message.
     */
    SimpleTransferListener mTransferListener = new SimpleTransferListener() {
        @Override
        public void error(TransferTask task, Throwable e) {
            FileItem fileItem = task.getExtras(FileItem.class);
            if (fileItem != null) {
                CommonToast.showShortToast(mContext, NetDiskFileDownloadImpl.getDownloadErrorMsg(mContext,
                        fileItem.getDisplayName(), e));
            }
        }
    };

    public DownloadItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }


    @Override
    protected void setOperateButtonClickListener(final TransferTask task, final TransferStatus status) {
        ivOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case PENDING:
                    case PROGRESS:
                        // 下载状态为等待或者正在下载，任务可暂停
                        FileDownloader.getInstance().getImpl(NetDiskFileDownloadImpl.class).pause(task);

                        break;
                    case PAUSED:
                        // 下载状态为暂停，任务可继续下载
                        long size = task.getTotalBytes() == null ? 0 : task.getTotalBytes();
                        NetDiskFileDownloadImpl.checkDownloadLegality((Activity) mContext, size, new Callback0() {
                            @Override
                            public void call() {
                                FileDownloader.getInstance()
                                        .getImpl(NetDiskFileDownloadImpl.class)
                                        .resume(task, mTransferListener);
                            }
                        });

                        break;
                    case ERROR:
                        // 下载状态为出错，任务可重新下载
                        NetDiskDialogUtil.showReTransferDialog((Activity) mContext, true, new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... args) {
                                long fileSize = task.getTotalBytes() == null ? 0 : task.getTotalBytes();
                                NetDiskFileDownloadImpl.checkDownloadLegality((Activity) mContext, fileSize,
                                        new Callback0() {
                                            @Override
                                            public void call() {
                                                FileDownloader.getInstance().getImpl(NetDiskFileDownloadImpl.class)
                                                        .resume(task, mTransferListener);
                                            }
                                        });
                            }
                        });

                        break;
                    // Any other status, such as a finished task, makes the button do nothing.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected String getSpeedText(String tag) {
        long speed = FileDownloader.getInstance()
                .getImpl(NetDiskFileDownloadImpl.class)
                .getTransferSpeed(tag);
        // The speed for the task tag is formatted to one decimal place and gets "/S" appended.
        return String.format("%s/S", FileSizeUtil.formatFileSize(mOneDecimalFormat, speed));
    }

}
