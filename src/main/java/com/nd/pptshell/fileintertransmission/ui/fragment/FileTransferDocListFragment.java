/*
 * Lists the device's documents in an expandable list with four groups: PPT, NDPX, Word and Excel.
 * Once storage permission is granted, either already or through the request result, the fragment
 * shows a loading overlay and asks a MediaChoosePresenter of type OTHER to load. The presenter
 * answers through displayList, which sorts the records by file extension into per-type buckets and
 * refills the same group and child list objects that were handed to the adapter, then notifies it.
 * A tap on a document passes its path and type to the host activity's ChoosedFileCallback.
 * expandGroupPos keeps at most one group open at a time.
 */
package com.nd.pptshell.fileintertransmission.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.ChoosedFileCallback;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;
import com.nd.pptshell.fileintertransmission.presenter.IMediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.presenter.impl.MediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferDocListAdapter;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档列表
 */
public class FileTransferDocListFragment extends Fragment implements IMediaChoosePresenter.IView {

    private ExpandableListView rvDocList;
    private TextView tvEmptyMedia;

    private FileTransferDocListAdapter docListAdapter;

    public MediaChoosePresenter docChoosePresenter;

    /**
     * Group titles in the order PPT, NDPX, Word, Excel; loadGroupData fills this once and later
     * calls leave it as it is.
     */
    private List<String> groupList = new ArrayList<>();

    /**
     * One child list per group, index-aligned with groupList; displayList clears it and adds the
     * four buckets back in the same order as the titles.
     */
    private List<List<TransferRecordInfo>> childList = new ArrayList<>();

    /**
     * Per-type buckets filled by splitFiles and emptied by clearDocList before each rebuild.
     */
    private List<TransferRecordInfo> wordList = new ArrayList<>();
    private List<TransferRecordInfo> excelList = new ArrayList<>();
    private List<TransferRecordInfo> pptList = new ArrayList<>();
    private List<TransferRecordInfo> ndpxList = new ArrayList<>();

    /**
     * Index of the only expanded group, or -1 when none is open; it is kept in step by the group
     * click listener and by displayList.
     */
    private int expandGroupPos = -1;
    private View vLoadingView;

    /**
     * The host activity cast in onAttach; it is null-checked before each use.
     */
    private ChoosedFileCallback callback;

    public FileTransferDocListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static FileTransferDocListFragment newInstance() {
        return new FileTransferDocListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure of the cast, such as a host that does not implement ChoosedFileCallback, is
        // rethrown as a RuntimeException that names the host.
        try {
            callback = (ChoosedFileCallback) getContext();
        } catch (Exception e) {
            throw new RuntimeException(getContext().toString() + " must implement Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_transfer_doc, container, false);
        rvDocList = (ExpandableListView) view.findViewById(R.id.elv_file_transfer_doc_list);
        tvEmptyMedia = (TextView) view.findViewById(R.id.tv_file_transfer_empty_media_data);

        // Passing null removes the default expand/collapse arrow from the group rows.
        rvDocList.setGroupIndicator(null);

        vLoadingView = view.findViewById(R.id.in_file_transfer_loading);
        vLoadingView.setBackgroundColor(0x00000003);
        // A clickable view consumes the touches it receives, so taps on the loading view are
        // handled by the view itself.
        vLoadingView.setClickable(true);
        TextView tvLoadingText = (TextView) vLoadingView.findViewById(R.id.tv_transfer_loading_text);
        tvLoadingText.setText(R.string.file_transfer_doc_loading);
        tvLoadingText.setTextSize(16.0f);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //引入文档Presenter
        docChoosePresenter = new MediaChoosePresenter(getActivity(), this, Constant.DOCUMENT_TYPE.OTHER);
        docListAdapter = new FileTransferDocListAdapter(getActivity(), groupList, childList);
        rvDocList.setAdapter(docListAdapter);
        docListAdapter.setOnItemClickListener(new OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int onCheckedClick(int position, TransferRecordInfo recordInfo) {
                // Reports 1 when the record has a non-empty path and 0 otherwise; the callback is
                // notified as a side effect.
                return checkedDoc(recordInfo.getTFilePath(), recordInfo.getTFileType());
            }

            @Override
            public void onFileClick(int position, TransferRecordInfo recordInfo) {
                checkedDoc(recordInfo.getTFilePath(), recordInfo.getTFileType());
            }
        });
        //动态获取读写权限
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case in onRequestPermissionsResult, where loading
            // starts once the user grants access.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                               2);
        } else {
            // Permission is already held, so loading starts at once; displayList hides the overlay
            // when the presenter answers.
            showLoadingView();
            docChoosePresenter.loadRefreshMediaList();
        }

        rvDocList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // There are three cases. If no group is open, the tapped one expands. If the open
                // group is tapped again, it collapses. Otherwise the old group closes before the
                // new one opens. For example, with group 0 open, a tap on group 2 collapses 0,
                // expands 2 and stores 2.
                if (expandGroupPos == -1) {
                    rvDocList.expandGroup(groupPosition);
                    rvDocList.setSelectedGroup(groupPosition);
                    expandGroupPos = groupPosition;
                } else if (expandGroupPos == groupPosition) {
                    rvDocList.collapseGroup(expandGroupPos);
                    expandGroupPos = -1;
                } else {
                    rvDocList.collapseGroup(expandGroupPos);
                    rvDocList.expandGroup(groupPosition);
                    rvDocList.setSelectedGroup(groupPosition);
                    expandGroupPos = groupPosition;
                }
                // Returning true marks the click as handled, so the list does not toggle the group
                // by itself on top of the calls above.
                return true;
            }
        });
    }


    /**
     * docType is the ordinal stored by splitFiles and is turned back into the enum through
     * values(). The method returns 1 for any non-empty path, even when no callback is set, and 0
     * for a null or empty path.
     */
    private int checkedDoc(String path, int docType) {
        if (!TextUtils.isEmpty(path)) {
            if (callback!= null) {
                callback.onFileChecked(path, Constant.DOCUMENT_TYPE.values()[docType]);
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, as when the request is cancelled, counts as a denial: a
                // toast is shown and nothing loads.
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.showShortToast(getContext(), R.string.image_contract_permission_storage_denied);
                } else {
                    if (docChoosePresenter != null) {
                        showLoadingView();
                        docChoosePresenter.loadRefreshMediaList();
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Empties the buckets and childList, then unsubscribes the presenter that was created in
        // onViewCreated.
        clearDocList();
        docChoosePresenter.unsubscribe();
    }

    @Override
    public void setPresenter(IMediaChoosePresenter.IPresenter presenter) {

    }

    @Override
    public void displayList(List<TransferRecordInfo> list) {
        // The overlay is hidden whether or not any documents were found.
        hideLoadingView();

        if (!CollectionUtils.isEmpty(list)) {
            tvEmptyMedia.setVisibility(View.GONE);
            rvDocList.setVisibility(View.VISIBLE);
            loadGroupData();
            // Clearing before splitting stops repeated loads from adding duplicates. For example,
            // a list holding a.pptx and b.xls gives childList [[a], [], [], [b]], which matches
            // the title order.
            clearDocList();
            splitFiles(list);
            childList.add(pptList);
            childList.add(ndpxList);
            childList.add(wordList);
            childList.add(excelList);
            notifyDataSetChanged();
            if (callback != null) {
                callback.onLoadDataFinished();
            }

            // Opens the PPT group and records it, so the next group tap follows the open/close
            // rules above.
            rvDocList.expandGroup(0);
            expandGroupPos = 0;
        } else {
            // A null or empty list shows the no-resource text instead of the list.
            rvDocList.setVisibility(View.GONE);
            tvEmptyMedia.setVisibility(View.VISIBLE);
            tvEmptyMedia.setText(getString(R.string.file_transfer_no_resource, getString(R.string.file_transfer_file)));
        }
    }

    @Override
    public void displayAppendingList(List<TransferRecordInfo> list) {

    }

    /**
     * Matching uses case-sensitive path suffixes and the first match wins, so "A.PPT" or a ".pdf"
     * file goes into no bucket. Each matched record has its type set in place to the ordinal that
     * checkedDoc reads back.
     */
    private void splitFiles(List<TransferRecordInfo> resultList) {
        for (TransferRecordInfo fileinfo : resultList) {
            if (fileinfo.getTFilePath().endsWith(".ppt") || fileinfo.getTFilePath().endsWith
                    (".pptx")) {
                fileinfo.setTFileType(Constant.DOCUMENT_TYPE.PPT.ordinal());
                pptList.add(fileinfo);
            } else if (fileinfo.getTFilePath().endsWith(".ndpx")) {
                fileinfo.setTFileType(Constant.DOCUMENT_TYPE.NDPX.ordinal());
                ndpxList.add(fileinfo);
            } else if (fileinfo.getTFilePath().endsWith(".doc") || fileinfo.getTFilePath().endsWith
                    (".docx")) {
                fileinfo.setTFileType(Constant.DOCUMENT_TYPE.WORD.ordinal());
                wordList.add(fileinfo);
            } else if (fileinfo.getTFilePath().endsWith(".xls") || fileinfo.getTFilePath().endsWith
                    (".xlsx")) {
                fileinfo.setTFileType(Constant.DOCUMENT_TYPE.EXCEL.ordinal());
                excelList.add(fileinfo);
            }
        }
    }


    private void loadGroupData() {
        if (groupList.isEmpty()) {
            groupList.add(getString(R.string.file_transfer_ppt));
            groupList.add(getString(R.string.file_transfer_ndpx));
            groupList.add(getString(R.string.file_transfer_word));
            groupList.add(getString(R.string.file_transfer_excel));
        }
    }

    public void notifyDataSetChanged() {
        if (docListAdapter != null) {
            docListAdapter.notifyDataSetChanged();
        }
    }

    private void clearDocList() {
        childList.clear();
        wordList.clear();
        excelList.clear();
        pptList.clear();
        ndpxList.clear();
    }

    private void showLoadingView() {
        // Checking the current visibility makes repeated show and hide calls harmless, and the
        // null check covers calls made before the view exists.
        if (vLoadingView != null && vLoadingView.getVisibility() == View.GONE) {
            vLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (vLoadingView != null && vLoadingView.getVisibility() == View.VISIBLE) {
            vLoadingView.setVisibility(View.GONE);
        }
    }

}
