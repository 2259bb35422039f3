/*
 * Net-disk download list screen, built on TransferListFragment by supplying a row adapter, a task
 * loader, a delete action and the DOWNLOAD task type. The adapter makes a title holder or a
 * download-row holder for each view type. Tasks for the current user in the NET_DISK category are
 * loaded and cleared through the NetDiskFileDownloadImpl taken from the FileDownloader singleton.
 */
package com.nd.pptshell.filetransfer.ui.fragment;

import android.view.ViewGroup;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloader;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.data.TransferItemViewType;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.filetransfer.ui.adapter.AbstractItemViewHolder;
import com.nd.pptshell.filetransfer.ui.adapter.AbstractTransferListAdapter;
import com.nd.pptshell.filetransfer.ui.adapter.DownloadItemViewHolder;
import com.nd.pptshell.filetransfer.ui.adapter.TitleItemViewHolder;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 网盘下载任务列表
 */
public class DownloadListFragment extends TransferListFragment {

    public DownloadListFragment() {
        // Boolean.FALSE unboxes to false, so the print never runs and the block only refers to
        // Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected AbstractTransferListAdapter onCreateListAdapter() {
        // The anonymous adapter is created with the fragment's context, which the holders below
        // also use.
        return new AbstractTransferListAdapter(getContext()) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected AbstractItemViewHolder onCreateViewHolder(final TransferItemViewType viewType, final ViewGroup parent) {
                final AbstractItemViewHolder holder;
                // TITLE rows get a header holder and DATA rows get a download item holder; any
                // other view type returns null.
                switch (viewType) {
                    case TITLE:
                        holder = new TitleItemViewHolder(DownloadListFragment.this.getContext(), parent);
                        break;
                    case DATA:
                        holder = new DownloadItemViewHolder(DownloadListFragment.this.getContext(), parent);
                        break;
                    default:
                        holder = null;
                        break;
                }
                return holder;
            }
        };
    }

    @Override
    protected void onRetrieveTaskList(Callback1<List<TransferTask>> callback) {
        // Limits the query to the signed-in user's net-disk tasks, with each task's extra data
        // read as a FileItem.
        final QueryParams queryParams = QueryParams.newBuilder().userId(MacTokenUtils.getCurrentUserId())
                .category(TransferCategory.NET_DISK).extraCls(FileItem.class).build();
        // The results go to the callback passed in by the base class.
        FileDownloader.getInstance().getImpl(NetDiskFileDownloadImpl.class).getTaskList(queryParams, callback);
    }

    @Override
    protected void onTaskDelete(List<TransferTask> taskList) {
        // Deletes through the same implementation that lists the tasks.
        FileDownloader.getInstance().getImpl(NetDiskFileDownloadImpl.class).clear(taskList);
    }

    @Override
    protected TransferTaskType getTaskListType() {
        // Marks this list as holding download tasks.
        return TransferTaskType.DOWNLOAD;
    }
}
