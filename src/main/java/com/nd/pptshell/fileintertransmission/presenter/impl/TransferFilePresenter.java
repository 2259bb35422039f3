/*
 * Backs a transfer-record list screen by loading records from TransferRecordDaoUtil in batches of
 * 15, reversing each batch and placing it in a FileTransferRecordListAdapter. Older batches are
 * prepended as the user pages back. It remembers one uploading and one downloading record by task
 * id, with their adapter index, and writes progress straight into that row's visible views. Image
 * records are also copied into the shared Constant.recordImageList. setListView must be called
 * before appendTransferRecordList or any progress update, because both use listView without a null
 * check.
 */
package com.nd.pptshell.fileintertransmission.presenter.impl;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.presenter.ITransferFileContact;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferRecordListAdapter;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.timqi.sectorprogressview.SectorProgressView;

import java.util.Collections;
import java.util.List;

public class TransferFilePresenter implements ITransferFileContact.IPresenter {
    private static String TAG = "TransferFilePresenter";

    private FileTransferRecordListAdapter mAdapter;
    private List<TransferRecordInfo> mDataList;
    private ITransferFileContact.IView mView;
    private final int PAGE_SIZE = 15;
    /**
     * Index into the adapter data, or -1 once a lookup by task id finds no match.
     */
    private int uploadingPos = 0;
    private int downloadingPos = 0;
    private TransferRecordInfo uploadingFile;
    private TransferRecordInfo downloadingFile;
    /**
     * Count of batches already requested; the constructor's load raises it to 1, and
     * appendTransferRecordList refuses to run while it is still 0.
     */
    private int page = 0;
    /**
     * Read once at construction, so records stored afterwards are not counted when deciding
     * whether more can be appended.
     */
    private long total = 0;
    private Context mContext;
    private ListView listView;

    public TransferFilePresenter(Context context) {
        total = TransferRecordDaoUtil.getTransferRecordCount();

        mAdapter = new FileTransferRecordListAdapter(context, getTransferRecordList());
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setView(ITransferFileContact.IView view) {
        this.mView = view;
    }


    public List<TransferRecordInfo> getTransferRecordList() {
        List<TransferRecordInfo> rsList = TransferRecordDaoUtil.getTransferRecordInfoList(
                page++, PAGE_SIZE);
        if (!CollectionUtils.isEmpty(rsList)) {
            Collections.reverse(rsList);
        }
        return rsList;
    }

    /**
     * 继续添加数据
     *
     */
    @Override
    public void appendTransferRecordList() {
        if (page <= 0 || getDataCount() == total) {
            return;
        }

        // The start argument is the batch count times PAGE_SIZE: the first append passes 15 and
        // the next passes 30.
        List<TransferRecordInfo> rsList = TransferRecordDaoUtil.getTransferRecordInfoList(
                page++ * PAGE_SIZE, PAGE_SIZE);
        if (!CollectionUtils.isEmpty(rsList)) {
            // The adapter is told how many rows are about to be prepended before the insert
            // happens.
            mAdapter.updateCheckedListAfterAppendData(rsList.size());
            // Runs before the reverse. For a batch [a, b] of images, inserting each at index 0
            // leaves the image list as [b, a], which matches the order the batch takes at the top
            // of the adapter.
            filterPicData(rsList, true);
            Collections.reverse(rsList);
            mAdapter.addDatas(0, rsList);
            notifyStatus();
            // 刷新居顶
            listView.setSelection(rsList.size());
        }
    }

    @Override
    public FileTransferRecordListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setListView(ListView view) {
        listView = view;
    }

    @Override
    public List<TransferRecordInfo> getData() {
        return getAdapter().getAllDatas();
    }

    @Override
    public long getDataCount() {
        return getAdapter().getCount();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }


    @Override
    public TransferRecordInfo getUploadingFileInfo() {
        return uploadingFile;
    }

    @Override
    public TransferRecordInfo getdownloadingFileInfo() {
        return downloadingFile;
    }

    @Override
    public int getUploadingPosition() {
        return uploadingPos;
    }

    @Override
    public int getDownloadingPosition() {
        return downloadingPos;
    }

    @Override
    public void setUploadingFileInfo(long taskId) {
        // Scans from the end, so the highest index with a matching task id wins. getData() is
        // re-read on each pass.
        for (int i = getData().size() - 1; i >= 0; i--) {
            TransferRecordInfo transferRecordInfo = getData().get(i);
            if (transferRecordInfo.getTTaskId() == taskId) {
                uploadingFile = transferRecordInfo;
                uploadingPos = i;
                return;
            }
        }
        // On no match the position becomes -1, and setProgress then skips any drawing.
        uploadingFile = null;
        uploadingPos = -1;
    }

    @Override
    public void setdownloadingFileInfo(long taskId) {
        for (int i = getData().size() - 1; i >= 0; i--) {
            TransferRecordInfo transferRecordInfo = getData().get(i);
            if (transferRecordInfo.getTTaskId() == taskId) {
                downloadingFile = transferRecordInfo;
                downloadingPos = i;
                return;
            }
        }
        downloadingFile = null;
        downloadingPos = -1;
    }

    @Override
    public void setUploadingProgress(int progress) {
        setProgress(progress, uploadingPos);
    }

    @Override
    public void setDownloadingProgress(int progress) {
        setProgress(progress, downloadingPos);
    }

    /**
     * Only rows currently on screen are updated. The child index is relative to the first visible
     * row: with position 20 and first visible 18, the view used is child 2. Rows off screen get no
     * update here.
     */
    public void setProgress(int progress, int position) {
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();
        Log.d(TAG, "setProgress position : " + position + " firstVisPos: " + firstVisPos +
                " lastVisPos: " + lastVisPos);
        if (position >= 0 && position >= firstVisPos && position <= lastVisPos) {
            View view = listView.getChildAt(position - firstVisPos);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_file_transfer_upload_probar);
            if (pb != null) {
                pb.setProgress(progress);
            }
            SectorProgressView svb = (SectorProgressView) view.findViewById(R
                    .id.iv_file_transfer_item_seekbar);
            if (svb != null) {
                svb.setPercent(progress);
                svb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyStatus() {
        // Guards against a null adapter before refreshing the list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public void filterPicData(List recordList, boolean isInsertHeader) {
        List<TransferRecordInfo> recordInfoList = recordList;
        if (!CollectionUtils.isEmpty(recordInfoList)) {
            for (TransferRecordInfo recordInfo : recordInfoList) {
                // A record counts as an image when its stored file type equals the ordinal of
                // DOCUMENT_TYPE.IMAGE.
                if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
                    if (isInsertHeader) {
                        // Each image is pushed to the front one at a time, so a batch lands in
                        // reverse of its input order. The append branch below keeps the input
                        // order.
                        Constant.recordImageList.add(0, recordInfo);
                    } else {
                        Constant.recordImageList.add(recordInfo);
                    }
                }
            }
        }
    }



}
