/*
 * Lists the device's audio files in a vertical list and reports each tapped file to the host
 * context. Once the view exists, an audio media presenter is built and loads the list, after
 * storage permission if it is needed. Its results fill audioList, the list given to the adapter.
 * Unlike the album grid, there is no camera cell, no EventBus use and no local selection set.
 * Every tap with a non-empty path goes straight to ChoosedFileCallback.
 */
package com.nd.pptshell.fileintertransmission.ui.fragment;

import android.Manifest;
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

public class FileTransferAudioListFragment extends Fragment implements IMediaChoosePresenter.IView
{
    private RecyclerView rvAudioList;

    private TextView tvEmptyMedia;

    private ChoosedFileCallback callback;

    private FileTransferMediaListAdapter audioListAdapter;

    public MediaChoosePresenter audioChoosePresenter; // P层代理
    private List<TransferRecordInfo> audioList = new ArrayList<>();

    public static FileTransferAudioListFragment newInstance()
    {
        return new FileTransferAudioListFragment();
    }

    public FileTransferAudioListFragment()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The host context must implement ChoosedFileCallback. Otherwise attaching fails with
            // a RuntimeException that names the context.
            callback = (ChoosedFileCallback) getContext();
        }
        catch (Exception e)
        {
            throw new RuntimeException(getContext().toString()
                    + " must implement Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_file_transfer_media, container, false);
        rvAudioList = (RecyclerView) view.findViewById(R.id.rv_file_transfer_media_list);
        tvEmptyMedia = (TextView) view.findViewById(R.id.tv_file_transfer_empty_media_data);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after onCreateView has bound rvAudioList and tvEmptyMedia, so the view
        // callbacks can use them.
        audioChoosePresenter = new MediaChoosePresenter(getActivity(), this,
                Constant.DOCUMENT_TYPE.AUDIO);

        initRecyclerView();

        // Without storage permission the load is deferred. Request code 2 brings the grant back to
        // onRequestPermissionsResult, which starts the load.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
        }
        else
        {
            audioChoosePresenter.loadRefreshMediaList();
        }

        rvAudioList.addOnScrollListener(new OnRcvScrollListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onBottom()
            {
                super.onBottom();
            }
        });
    }

    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rvAudioList.setLayoutManager(linearLayoutManager);

        // The adapter shows audioList. displayList and displayAppendingList change that list and
        // then call notifyDataSetChanged.
        audioListAdapter = new FileTransferMediaListAdapter(getActivity(), audioList);
        rvAudioList.setAdapter(audioListAdapter);

        audioListAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFileClick(int position, TransferRecordInfo info)
            {
                // A tap on the row and a tap on its check control both forward the path through
                // checkedAudio in the same way.
                checkedAudio(info.getTFilePath());
            }

            @Override
            public int onCheckedClick(int position,
                                          TransferRecordInfo info)
            {
                return checkedAudio(info.getTFilePath());
            }
        });
    }

    /**
     * Sends a non-empty path with the AUDIO type to the callback and returns 1, even when no
     * callback is set. An empty path returns 0 and sends nothing. No selection state or count
     * limit is kept in this fragment.
     */
    private int checkedAudio(String filePath)
    {
        int result = 0;
        if (!TextUtils.isEmpty(filePath))
        {
            if (callback != null)
            {
                callback.onFileChecked(filePath,
                        Constant.DOCUMENT_TYPE.AUDIO);
            }
            result = 1;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only the storage prompt, code 2, is handled. A grant starts the load if the presenter
        // exists, and a denial or an empty result array shows a toast.
        switch (requestCode)
        {
            case 2:
            {
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (audioChoosePresenter != null)
                    {
                        audioChoosePresenter.loadRefreshMediaList();
                    }
                }
                else
                {
                    ToastHelper.showShortToast(getContext(),
                            R.string.image_contract_permission_storage_denied);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Drops the loaded rows. The presenter fills the list again after onViewCreated runs the
        // next time.
        if (audioList != null)
        {
            audioList.clear();
        }
        // Depends on onViewCreated having run, because audioChoosePresenter is assigned only
        // there.
        audioChoosePresenter.unsubscribe();
    }

    public void notifyDataSetChanged()
    {
        if (audioListAdapter != null)
        {
            audioListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The fragment keeps the presenter it builds in onViewCreated; the presenter passed here is
     * not stored.
     */
    @Override
    public void setPresenter(IMediaChoosePresenter.IPresenter presenter)
    {

    }

    /**
     * Replaces audioList with the loaded records and then tells the host that loading finished. A
     * null or empty result hides the list and shows the empty text for audio. In that case
     * audioList keeps its old rows and the host is not notified.
     */
    @Override
    public void displayList(List<TransferRecordInfo> documentList)
    {
        if (!CollectionUtils.isEmpty(documentList))
        {
            tvEmptyMedia.setVisibility(View.GONE);
            rvAudioList.setVisibility(View.VISIBLE);
            audioList.clear();
            audioList.addAll(documentList);
            notifyDataSetChanged();
            if (callback != null)
            {
                callback.onLoadDataFinished();
            }
        }
        else
        {
            rvAudioList.setVisibility(View.GONE);
            tvEmptyMedia.setVisibility(View.VISIBLE);
            tvEmptyMedia.setText(getString(
                    R.string.file_transfer_no_resource,
                    getString(R.string.audio)));
        }
    }

    /**
     * Adds a further page of records after the existing rows, then redraws the list.
     */
    @Override
    public void displayAppendingList(List<TransferRecordInfo> itemEntities)
    {
        audioList.addAll(itemEntities);
        notifyDataSetChanged();
    }
}
