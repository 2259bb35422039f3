/*
 * Shows the device's videos in a vertical RecyclerView. Once storage permission is granted, a
 * MediaChoosePresenter of type VIDEO loads them. The presenter calls displayList to replace the
 * shown rows or displayAppendingList to add more. videoList is the single list object given to the
 * adapter, so it is changed in place and the adapter is notified after each change. A tap on a
 * video passes its path to the host activity's ChoosedFileCallback, always with type VIDEO.
 */
package com.nd.pptshell.fileintertransmission.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.ChoosedFileCallback;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;
import com.nd.pptshell.fileintertransmission.presenter.IMediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.presenter.impl.MediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferMediaListAdapter;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnRcvScrollListener;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class FileTransferVideoListFragment extends Fragment implements IMediaChoosePresenter.IView{

    private RecyclerView rvVideoList;
    private TextView tvEmptyMedia;

    private FileTransferMediaListAdapter videoListAdapter;

    public MediaChoosePresenter videoChoosePresenter;

    private ChoosedFileCallback callback;

    /**
     * Backing list given to the adapter at construction; it is cleared and refilled but never
     * reassigned.
     */
    private List<TransferRecordInfo> videoList = new ArrayList<>();

    public FileTransferVideoListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static FileTransferVideoListFragment newInstance() {
        return new FileTransferVideoListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any failure of the cast to ChoosedFileCallback is rethrown as a RuntimeException
            // that names the host.
            callback = (ChoosedFileCallback) getContext();
        } catch (Exception e) {
            throw new RuntimeException(getContext().toString() + " must implement Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_transfer_media, container, false);
        rvVideoList = (RecyclerView) view.findViewById(R.id.rv_file_transfer_media_list);
        tvEmptyMedia = (TextView) view.findViewById(R.id.tv_file_transfer_empty_media_data);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter needs this fragment as its view, so it is created only once the view
        // exists.
        videoChoosePresenter = new MediaChoosePresenter(getActivity(), this, Constant.DOCUMENT_TYPE.VIDEO);
        rvVideoList.setLayoutManager(new LinearLayoutManager(getContext()));
        videoListAdapter = new FileTransferMediaListAdapter(getActivity(), videoList);
        rvVideoList.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickListener(new OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int onCheckedClick(int position, TransferRecordInfo recordInfo) {
               return checkedVideo(recordInfo.getTFilePath());
            }

            @Override
            public void onFileClick(int position, TransferRecordInfo recordInfo) {
                checkedVideo(recordInfo.getTFilePath());
            }
        });

        //动态获取读写权限
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case in onRequestPermissionsResult, which starts
            // loading when access is granted.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                               2);
        } else {
            videoChoosePresenter.loadRefreshMediaList();
        }

        rvVideoList.addOnScrollListener(new OnRcvScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onBottom() {
                super.onBottom();
            }
        });

    }

    /**
     * Returns 1 and notifies the callback with type VIDEO for a non-empty path; for a null or
     * empty path it returns 0 and notifies no one.
     */
    private int checkedVideo(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (callback!= null) {
                callback.onFileChecked(path, Constant.DOCUMENT_TYPE.VIDEO);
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
                // An empty result array, as when the request is cancelled, is treated as a denial
                // and nothing loads.
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.showShortToast(getContext(), R.string.image_contract_permission_storage_denied);
                } else {
                    if (videoChoosePresenter != null) {
                        videoChoosePresenter.loadRefreshMediaList();
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (videoList != null) {
            videoList.clear();
        }
        // Unsubscribes the presenter that was set in onViewCreated.
        videoChoosePresenter.unsubscribe();
    }

    @Override
    public void setPresenter(IMediaChoosePresenter.IPresenter presenter) {

    }

    @Override
    public void displayList(List<TransferRecordInfo> list) {
        if (!CollectionUtils.isEmpty(list)) {
            tvEmptyMedia.setVisibility(View.GONE);
            rvVideoList.setVisibility(View.VISIBLE);
            // Replaces rather than adds: the old rows are cleared before the new list is copied
            // in.
            videoList.clear();
            videoList.addAll(list);
            notifyDataSetChanged();
            if (callback != null) {
                callback.onLoadDataFinished();
            }
        } else {
            // A null or empty result hides the list and shows the no-resource text built with the
            // video label.
            rvVideoList.setVisibility(View.GONE);
            tvEmptyMedia.setVisibility(View.VISIBLE);
            tvEmptyMedia.setText(getString(R.string.file_transfer_no_resource, getString(R.string.video)));
        }
    }

    @Override
    public void displayAppendingList(List<TransferRecordInfo> list) {
        // Adds the rows after the current ones without clearing; list must not be null, because
        // addAll throws on a null collection.
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (videoListAdapter != null) {
            videoListAdapter.notifyDataSetChanged();
        }
    }
}
