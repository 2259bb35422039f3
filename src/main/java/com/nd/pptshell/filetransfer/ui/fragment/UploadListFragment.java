/*
 * Supplies the upload-side transfer list by filling in the hooks of TransferListFragment. The
 * adapter builds a title row or an upload row for each view type. The task list and deletion both
 * go to the NetDiskFileUploadImpl that FileUploader holds. The list query covers only the current
 * user's net-disk uploads.
 */
package com.nd.pptshell.filetransfer.ui.fragment;

import android.view.ViewGroup;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.data.TransferItemViewType;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.pptshell.filetransfer.ui.adapter.AbstractItemViewHolder;
import com.nd.pptshell.filetransfer.ui.adapter.AbstractTransferListAdapter;
import com.nd.pptshell.filetransfer.ui.adapter.TitleItemViewHolder;
import com.nd.pptshell.filetransfer.ui.adapter.UploadItemViewHolder;
import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.List;

public class UploadListFragment extends TransferListFragment {

    @Override
    protected AbstractTransferListAdapter onCreateListAdapter() {
        return new AbstractTransferListAdapter(getContext()) {
            @Override
            protected AbstractItemViewHolder onCreateViewHolder(TransferItemViewType viewType, ViewGroup parent) {
                AbstractItemViewHolder holder = null;

                switch (viewType) {
                    case TITLE:
                        holder = new TitleItemViewHolder(UploadListFragment.this.getContext(), parent);
                        break;
                    case DATA:
                        holder = new UploadItemViewHolder(UploadListFragment.this.getContext(), parent);
                        break;
                    // Any other view type leaves holder null, so the adapter receives null for it.
                    default:
                        break;
                }

                return holder;
            }
        };
    }

    @Override
    protected void onRetrieveTaskList(Callback1<List<TransferTask>> callback) {
        // The query is limited to the signed-in user id and the NET_DISK category, and FileItem is
        // passed as the extra class.
        QueryParams params = QueryParams.newBuilder()
                .userId(MacTokenUtils.getCurrentUserId())
                .category(TransferCategory.NET_DISK)
                .extraCls(FileItem.class)
                .build();
        FileUploader uploader = FileUploader.getInstance();
        // The cast relies on getImpl returning a NetDiskFileUploadImpl for this class key; any
        // other type throws ClassCastException.
        NetDiskFileUploadImpl netDiskImpl = (NetDiskFileUploadImpl) uploader.getImpl(NetDiskFileUploadImpl.class);
        // The list is delivered through callback, not returned, so this method ends before the
        // tasks arrive.
        netDiskImpl.getTaskList(params, callback);
    }

    @Override
    protected void onTaskDelete(List<TransferTask> taskList) {
        FileUploader uploader = FileUploader.getInstance();
        NetDiskFileUploadImpl netDiskImpl = (NetDiskFileUploadImpl) uploader.getImpl(NetDiskFileUploadImpl.class);
        // Deletion goes to the same uploader implementation that produced the list.
        netDiskImpl.clear(taskList);
    }

    @Override
    protected TransferTaskType getTaskListType() {
        return TransferTaskType.UPLOAD;
    }
}
