/*
 * Pairs an empty view interface with a presenter contract. The presenter holds the record list,
 * its adapter and the ListView, and loads further pages. It also tracks which record is uploading
 * or downloading, by task id, along with that record's position and progress, and can notify the
 * status.
 */
package com.nd.pptshell.fileintertransmission.presenter;

import android.widget.ListView;

import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferRecordListAdapter;

import java.util.List;

/**
 * The transfer record list: the records page by page and the file being sent or received.
 */
public interface ITransferFileContact {

    interface IView {
    }

    interface IPresenter {
        void setView(IView view);

        void appendTransferRecordList();

        FileTransferRecordListAdapter getAdapter();

        void setListView(ListView view);

        List<TransferRecordInfo> getData();

        long getDataCount();

        void subscribe();

        void unsubscribe();

        TransferRecordInfo getUploadingFileInfo();

        TransferRecordInfo getdownloadingFileInfo();

        int getUploadingPosition();

        int getDownloadingPosition();

        void setUploadingFileInfo(long taskId);

        void setdownloadingFileInfo(long taskId);

        void setUploadingProgress(int progress);

        void setDownloadingProgress(int progress);

        void notifyStatus();

        long getTotal();

        void filterPicData(List recordList, boolean isInsertHeader);
    }
}
