/*
 * Shows the device's images in a four-column grid whose first cell opens the camera, and tracks
 * which image paths are chosen for transfer. Once the view exists, an image media presenter is
 * built and asked to load the list, after storage permission if it is not yet granted. The
 * presenter answers through displayList and displayAppendingList, which refill imageList, the list
 * given to the adapter. Taps toggle paths in the shared Constant.choosedImageList and report each
 * path to the host context through its ChoosedFileCallback. A photo taken with the camera is
 * posted on EventBus, and this fragment receives that event itself to select the photo and redraw
 * the grid.
 */
package com.nd.pptshell.fileintertransmission.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.event.FileTransferAlbumChooseEvent;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.ChoosedFileCallback;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;
import com.nd.pptshell.fileintertransmission.presenter.IMediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.presenter.impl.MediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferAlbumListAdapter;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnRcvScrollListener;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileTransferAlbumListFragment extends Fragment implements IMediaChoosePresenter.IView
{
    /**
     * Request code for the camera permission prompt. The storage prompt uses the literal 2, and
     * onRequestPermissionsResult dispatches on both.
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    private RecyclerView rvImageList;

    private TextView tvEmptyMedia;

    private ChoosedFileCallback callback;

    private FileTransferAlbumListAdapter albumListAdapter;

    /**
     * Target file of the pending camera capture. It is set just before the camera starts and read
     * back in onActivityResult.
     */
    private String cameraPhotoPath;
    public static final int GRID_ITEM_NUM = 4;

    public MediaChoosePresenter albumChoosePresenter; // P层代理
    private List<TransferRecordInfo> imageList = new ArrayList<>();
    /**
     * Absolute path of the last captured photo. It is kept until displayList puts it at the head
     * of the loaded list, and then it is cleared.
     */
    private String takePhotoResultPath;

    /**
     * Size of Constant.choosedPathList, read at the start of each checkedImage call. The nine-item
     * limit is tested against this value.
     */
    private int choosedFileSize;

    public static FileTransferAlbumListFragment newInstance()
    {
        return new FileTransferAlbumListFragment();
    }

    public FileTransferAlbumListFragment()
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
            // The host context must implement ChoosedFileCallback. A failed cast is rethrown as a
            // RuntimeException that names the context.
            callback = (ChoosedFileCallback) getContext();
        }
        catch (Exception e)
        {
            throw new RuntimeException(getContext().toString()
                    + " must implement Callback");
        }

        // Registered here and unregistered in onDetach, so camera result events reach
        // onEventMainThread only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_file_transfer_media, container, false);
        rvImageList = (RecyclerView) view.findViewById(R.id.rv_file_transfer_media_list);
        tvEmptyMedia = (TextView) view.findViewById(R.id.tv_file_transfer_empty_media_data);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after onCreateView has bound rvImageList and tvEmptyMedia, so the view
        // callbacks the presenter calls can use them.
        albumChoosePresenter = new MediaChoosePresenter(getActivity(), this,
                Constant.DOCUMENT_TYPE.IMAGE);

        // Runs before loading starts, so the placeholder camera item is already at index 0 when
        // displayList fills imageList.
        initRecyclerView();

        // Loading waits for storage permission. When the permission is missing, request code 2
        // sends the grant to onRequestPermissionsResult, which starts the load.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
        }
        else
        {
            albumChoosePresenter.loadRefreshMediaList();
        }

        rvImageList.addOnScrollListener(new OnRcvScrollListener()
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
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(
                rvImageList.getContext(), GRID_ITEM_NUM);

        rvImageList.setLayoutManager(gridLayoutManager);

        DividerGridItemDecoration divider = new DividerGridItemDecoration(
                getContext());
        rvImageList.addItemDecoration(divider);

        // the first item is the camera entry
        imageList.add(new TransferRecordInfo());
        albumListAdapter = new FileTransferAlbumListAdapter(getActivity(), imageList);
        rvImageList.setAdapter(albumListAdapter);

        albumListAdapter.setOnItemClickListener(new OnItemClickListener()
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
                // Position 0 holds the empty placeholder record, so a tap there opens the camera
                // instead of selecting a file.
                if (position == 0)
                {
                    showCameraAction();
                }
                else
                {
                    checkedImage(info.getTFilePath());
                }
            }

            @Override
            public int onCheckedClick(int position,
                                          TransferRecordInfo info)
            {
                // Returns the result of checkedImage: 1 when the path was added or removed, and 0
                // when the path is empty or the limit refused it.
                return checkedImage(info.getTFilePath());
            }
        });
    }

    /**
     * Toggles filePath in Constant.choosedImageList and returns 1 when the list changed. An empty
     * path returns 0 and changes nothing. The callback is told about the path before the limit
     * test runs, so it hears about every non-empty path. The limit is checked against the size of
     * Constant.choosedPathList. For example, with 9 paths already chosen, an unselected image
     * returns 0 and is not added, while a selected image is still removed and returns 1.
     */
    private int checkedImage(String filePath)
    {
        int result = 0;
        if (!TextUtils.isEmpty(filePath))
        {
            choosedFileSize = Constant.choosedPathList.size();
            if (callback != null)
            {
                callback.onFileChecked(filePath,
                        Constant.DOCUMENT_TYPE.IMAGE);
            }

            if (Constant.choosedImageList.contains(filePath))
            {
                // 取消选择图片
                Constant.choosedImageList.remove(filePath);

            }
            else
            {
                if (9 <= choosedFileSize)
                {
                    return result;
                }
                // 选择图片
                Constant.choosedImageList.add(filePath);

            }
            result = 1;
        }
        return result;
    }

    /**
     * Requests camera permission when it is missing, using CAMERA_REQUEST_CODE so that a grant
     * calls this method again. Otherwise it starts the system camera, but only if some activity
     * can handle ACTION_IMAGE_CAPTURE; if none can, it shows a toast.
     */
    private void showCameraAction()
    {
        // Check whether the camera permission is already granted or not.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {

            requestPermissions(
                    new String[] { Manifest.permission.CAMERA },
                    CAMERA_REQUEST_CODE);

        }
        else
        {
            // capture picture
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null)
            {
                // The current time in milliseconds names the new .jpg in the album folder. The
                // path is stored so onActivityResult can find the photo.
                cameraPhotoPath = FilePathUtils.getAlbumDir() + System.currentTimeMillis() + ".jpg";
                PageCtrl.startSysCameraActivity(getActivity(),
                        cameraPhotoPath);
            }
            else
            {
                ToastHelper.showShortToast(getActivity(),
                        R.string.dlg_cannot_open_camera);
            }
        }
    }

    /**
     * Handles a successful result for request code 0 while the activity is still alive. It
     * corrects the photo's rotation, resolves the file path, passes the path to the media database
     * insert and posts the path as a FileTransferAlbumChooseEvent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data)
    {
        if (requestCode == 0)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }

                // This only shows a warning, and processing continues. The selection limit itself
                // is applied by checkedImage when the event arrives.
                if (9 <= Constant.choosedImageList.size())
                {
                    ToastHelper.showLongToast(getContext(),
                            getString(R.string.image_contract_max_image_num,
                                    9));
                }

                String imageFilePath = null;
                String contentUri;
                // A positive rotation angle means the saved image is not upright. In that case the
                // bitmap is rotated and stored as a new album entry, its returned URI is used, and
                // the capture file is deleted. With an angle of 0, the capture path is used as it
                // is.
                int degree = ImageUtils.readPictureDegree(cameraPhotoPath);
                if (degree > 0)
                {
                    Bitmap bmp = ImageUtils.rotateBitmapByDegree(
                            cameraPhotoPath, degree);

                    contentUri = ImageUtils.insertToAlbum(getContext(), bmp);
                    FileUtils.deleteFile(cameraPhotoPath);
                }
                else
                {
                    contentUri = cameraPhotoPath;
                }

                if (!TextUtils.isEmpty(contentUri))
                {
                    // Turns the URI or plain path back into a file. The path is stored so the next
                    // displayList call can place the photo right after the camera cell.
                    imageFilePath = FileUtils.getFileByUri(getContext(),
                            Uri.parse(contentUri)).getAbsolutePath();
                    takePhotoResultPath = imageFilePath;
                }

                else
                {
                    ToastHelper.showShortToast(getContext(),
                            getString(R.string.image_contract_create_file_failed));
                }
                ImageUtils.insertImageDataInDB(
                        getActivity().getContentResolver(), imageFilePath, "", "");

                // The event comes back on the main thread to this fragment's onEventMainThread,
                // which selects the photo and refreshes the grid.
                EventBus.getDefault().post(
                        new FileTransferAlbumChooseEvent(imageFilePath));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Code 1 comes from showCameraAction and code 2 from onViewCreated. A grant retries the
        // blocked action, while a denial or an empty result array shows a toast.
        switch (requestCode)
        {
            case CAMERA_REQUEST_CODE:
            {
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showCameraAction();
                }
                else
                {
                    ToastHelper.showShortToast(getContext(),
                            R.string.image_contract_permission_camera_denied);
                }
            }
            break;
            case 2:
            {
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The presenter field is assigned only in onViewCreated, so it is checked
                    // before use.
                    if (albumChoosePresenter != null)
                    {
                        albumChoosePresenter.loadRefreshMediaList();
                    }
                    // Permission Granted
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

    /**
     * Delivered on the main thread because it touches the adapter. It selects the event's path
     * through checkedImage, ignores the 0 or 1 result, then redraws every item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileTransferAlbumChooseEvent event)
    {
        checkedImage(event.getPath());
        notifyDataSetChanged();

    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        EventBus.getDefault().unregister(this);
        // Clearing the list also removes the placeholder camera item. initRecyclerView adds it
        // again when onViewCreated runs the next time.
        if (imageList != null)
        {
            imageList.clear();
        }
        // Depends on onViewCreated having run, because the presenter field is set only there.
        albumChoosePresenter.unsubscribe();
    }

    public void notifyDataSetChanged()
    {
        if (albumListAdapter != null)
        {
            albumListAdapter.notifyDataSetChanged();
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
     * Replaces the grid contents with a fresh load: the placeholder camera item comes first, then
     * the loaded records. A null or empty list hides the grid, shows the empty-album text and
     * leaves imageList unchanged.
     */
    @Override
    public void displayList(List<TransferRecordInfo> documentList)
    {
        if (!CollectionUtils.isEmpty(documentList))
        {
            tvEmptyMedia.setVisibility(View.GONE);
            rvImageList.setVisibility(View.VISIBLE);
            imageList.clear();
            imageList.add(new TransferRecordInfo());

            // A photo taken since the last load is inserted at index 0 of the caller's list,
            // unless that list already starts with it. For example, loaded [a, b] with new photo p
            // gives [camera, p, a, b]. The path is then cleared so the photo is added only once.
            if (FileUtils.isFileAvailable(takePhotoResultPath)
                    && !CollectionUtils.isEmpty(documentList)
                    && !takePhotoResultPath.equals(documentList.get(0)
                            .getTFilePath()))
            {

                TransferRecordInfo info = new TransferRecordInfo();
                info.setTFileName(FileUtils.getFileName(takePhotoResultPath));
                info.setTFilePath(takePhotoResultPath);
                info.setTFileSize(FileUtils.getFileSize(takePhotoResultPath));
                File imgFile = new File(takePhotoResultPath);
                info.setTFileCreateTime(imgFile.lastModified());
                info.setTFileType(Constant.DOCUMENT_TYPE.IMAGE
                        .ordinal());
                documentList.add(0, info);
                takePhotoResultPath = null;
            }
            imageList.addAll(documentList);
            notifyDataSetChanged();
            // The host is told that loading finished only when the list was not empty.
            if (callback != null)
            {
                callback.onLoadDataFinished();
            }
        }
        else
        {
            rvImageList.setVisibility(View.GONE);
            tvEmptyMedia.setVisibility(View.VISIBLE);
            tvEmptyMedia.setText(getString(
                    R.string.file_transfer_no_resource,
                    getString(R.string.image_contract_album)));
        }
    }

    /**
     * Appends a further page after the current items and leaves the placeholder at index 0 in
     * place.
     */
    @Override
    public void displayAppendingList(List<TransferRecordInfo> itemEntities)
    {
        imageList.addAll(itemEntities);
        notifyDataSetChanged();
    }
}
