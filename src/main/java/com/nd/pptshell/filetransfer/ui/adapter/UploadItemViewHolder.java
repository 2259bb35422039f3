/*
 * Upload variant of the transfer row. Its operate button acts according to the status captured at
 * bind time: pending or running uploads are paused; paused ones are resumed. Failed ones first ask
 * through a re-transfer dialog and then resume. Every resume goes through
 * NetDiskFileUploadImpl.checkUploadLegality, and the upload restarts only inside that check's
 * callback. Speed text comes from the same uploader implementation.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;

/**
 * 上传条目
 */

public class UploadItemViewHolder extends TransferItemViewHolder {

    public UploadItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void setOperateButtonClickListener(final TransferTask task, final TransferStatus status) {
        // The status is fixed when the row is bound, so a click acts on that status until the row
        // is rebound; COMPLETED and any other status do nothing.
        ivOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case PENDING:
                    case PROGRESS:
                        FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).pause(task);
                        break;
                    case PAUSED:
                        resumeUpload(task);
                        break;
                    case ERROR:
                        // Casting mContext to Activity requires the holder to be built with an
                        // Activity context; otherwise the click throws ClassCastException.
                        NetDiskDialogUtil.showReTransferDialog((Activity) mContext, false, new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... objects) {
                                resumeUpload(task);
                            }
                        });
                        break;
                }
            }
        });
    }

    private void resumeUpload(final TransferTask task) {
        // 检测是否能上传
        long fileSize = task.getTotalBytes() == null ? 0 : task.getTotalBytes();
        // Assumes FileItem extras are present; bindViewData only reaches status binding when they
        // are.
        FileItem data = task.getExtras(FileItem.class);

        NetDiskFileUploadImpl.checkUploadLegality((Activity) mContext, fileSize, data.getParentId(), new Callback0() {
            @Override
            public void call() {
                // Resume runs only from the legality check's callback, with null as the second
                // argument.
                FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).resume(task, null);
            }
        });
    }

    @Override
    protected String getSpeedText(String recordId) {
        // Speed is looked up by the task id string passed from the base class and formatted as a
        // size followed by "/S".
        long speed = FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).getTransferSpeed(recordId);
        return String.format("%s/S", FileSizeUtil.formatFileSize(mOneDecimalFormat, speed));
    }
}
