/*
 * Shows the device album as a four-column image grid whose first cell is a camera button, and lets
 * the user pick up to four images into the shared selection lists in Variable. After the view is
 * created it asks for storage permission and, once write access is granted, has
 * AlbumChoosePresenter load the album, which answers through displayList and displayAppendingList.
 * Grid taps and ImageConstractAlbumChooseEvent posts both change the selection through
 * checkedImage, which reports each change to the host activity's Callback. A photo taken with the
 * camera is added to the selection on return and prepended to the grid on the next full load.
 */
package com.nd.pptshell.tools.picturecontrast.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.event.ImageConstractAlbumChooseEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.Callback;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnItemClickListener;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnRcvScrollListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IAlbumChoosePresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.AlbumChoosePresenter;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractPicViewActivity;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.AlbumListAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义相册列表
 */

public class ImageContractAlbumListFragment extends Fragment implements ViewPager
        .OnPageChangeListener ,IAlbumChoosePresenter.IView{

    /**
     * Runtime permission request codes, matched in onRequestPermissionsResult; activity results
     * use the literal codes 10 (camera) and 6 (picture viewer).
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int STORAGE_WRITE_REQUEST_CODE = 2;
    private static final int STORAGE_READ_REQUEST_CODE = 3;

    /**
     * Serves both as the grid's column count and as the maximum number of selected images, so
     * changing it changes both.
     */
    public static final int GRID_ITEM_NUM = 4;

    private RecyclerView rvImageList;
    private AlbumListAdapter albumListAdapter;
    /**
     * Backs the adapter; after each displayList, index 0 holds an empty Picturebean drawn as the
     * camera cell, so album item i sits at grid position i+1.
     */
    private List<Picturebean> imageList = new ArrayList<>();
    /**
     * The host activity seen as a Callback; it stays null when the activity does not implement the
     * interface.
     */
    private Callback callback;

    public AlbumChoosePresenter albumChoosePresenter;

    public ImageContractAlbumListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ImageContractAlbumListFragment getInstance(Bundle bundle){
        ImageContractAlbumListFragment fragment = new ImageContractAlbumListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    //拍照返回的照片路径
    private String takePhotoResultPath;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so events reach onEventMainThread only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_contract_album, container,false);
        rvImageList = (RecyclerView) view.findViewById(R.id.rvImageList);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A ClassCastException from an activity that is not a Callback is swallowed here,
            // leaving callback null.
            callback = (Callback)this.getActivity();
        } catch (Exception e) {
        }
        // The presenter must exist before requestStoragePermission runs, because that method may
        // call loadRefreshAlbumList at once.
        albumChoosePresenter = new AlbumChoosePresenter(this.getActivity() ,this);
        rvImageList.setLayoutManager(new GridLayoutManager(rvImageList
                .getContext(),GRID_ITEM_NUM));
        rvImageList.addItemDecoration(new DividerGridItemDecoration(this
                .getContext()));
        // The adapter holds this same imageList instance, so displayList changes it in place and
        // then only notifies.
        albumListAdapter = new AlbumListAdapter(getActivity(), imageList);
        rvImageList.setAdapter(albumListAdapter);

        albumListAdapter.setOnItemClickListener(new OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int onCheckedClick(int position, Picturebean picturebean) {
                // Returns checkedImage's 1 or 0 so the adapter can tell whether the toggle took
                // effect.
                return checkedImage(picturebean.getUp_path(), Constant.ImageListFlag.ALBUM_LIST,picturebean.getUp_uploadDate());
            }

            @Override
            public void onImageClick(int position,Picturebean picturebean) {
                // Position 0 is the camera placeholder cell.
                if (position == 0) {
                    showCameraAction();
                } else {
                    DataAnalysisHelper.getInstance().eventImageTransferCheckPic(Constant.ImageListFlag.ALBUM_LIST.ordinal(), 1,picturebean.getUp_path());
                    ArrayList<Picturebean> albumList = new ArrayList<>();
                    albumList.addAll(imageList);
                    //因为图片列表头部有一个摄像头按钮，所以要删除第一个
                    albumList.remove(0);
                    Intent intent = new Intent(getContext(), ImageContractPicViewActivity.class);
                    // The viewer indexes pictures without the camera cell, so grid position 3
                    // opens picture 2; request code 6 leads to the redraw in onActivityResult.
                    intent.putExtra("position", position-1);
                    ImageContractAlbumListFragment.this.startActivityForResult(intent, 6);
                    // Passes the grid position and the album size without the camera cell.
                    callback.onPreviewChanged(position,imageList.size()-1,true);
                }
            }

        });
        requestStoragePermission();
        rvImageList.addOnScrollListener(new OnRcvScrollListener(){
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
     * 检测存储权限
     */
    private void requestStoragePermission() {
        // With write access already granted the album loads now; otherwise loading waits for the
        // grant in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest
                .permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_WRITE_REQUEST_CODE);
        } else {
            albumChoosePresenter.loadRefreshAlbumList();
        }


        // Read access is requested separately; its result only shows a toast on denial and never
        // starts a load.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest
                .permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_READ_REQUEST_CODE);
        }

    }

    /**
     * Checked
     *
     * @param path
     * @param listFlag
     * @param upDatetime
     */
    private int checkedImage(@Nullable String path, Constant
            .ImageListFlag listFlag, @Nullable Long upDatetime) {
        // Returns 0 with no change for a null or empty path, 0 when the limit blocks an addition,
        // and 1 after any toggle.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        //如果是选中状态，则取消选中
        int indexInChoosedImageList = Variable.choosedImageList.indexOf(path);
        // The three Variable lists are parallel: entry i of the flag and datetime lists belongs to
        // path i, so both are removed at the index found before the path itself is removed.
        if (indexInChoosedImageList >= 0) {
            //删除选择图片
            Variable.choosedImageFlagList.remove(indexInChoosedImageList);
            Variable.choosedImageDatetimeList.remove
                    (indexInChoosedImageList);
            Variable.choosedImageList.remove(path);

            if (callback != null) {
                callback.onImageUnselected(path);
            }

        } else {
            //如果已选择图片数量已达上限，则提示
            if (GRID_ITEM_NUM <= Variable.choosedImageList.size()) {
                // Example: with four paths already chosen, tapping a fifth shows this toast and
                // returns 0, leaving all three lists unchanged.
                ToastHelper.showLongToast(getActivity(),
                        String.format(getString(R.string
                                .image_contract_max_image_num), GRID_ITEM_NUM));
                return 0;
            }
            Variable.choosedImageFlagList.add(listFlag);
            // A null upload date is stored as 0 so the datetime list stays the same length as the
            // path list.
            Variable.choosedImageDatetimeList.add(upDatetime == null ? 0 :
                    upDatetime);
            Variable.choosedImageList.add(path);

            if (callback != null) {
                callback.onImageSelected(path);
            }
        }

        return 1;
    }

    /**
     * 打开相机
     */
    private void showCameraAction() {
        // 在使用前需要去检查一下有没有调用此方法的权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest
                .permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The grant arrives in onRequestPermissionsResult, which calls this method again.
            this.requestPermissions(new String[]{Manifest.permission
                    .CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            Intent cameraIntent = new Intent(MediaStore
                    .ACTION_IMAGE_CAPTURE);
            // Only checks that some app answers ACTION_IMAGE_CAPTURE; the photo itself is taken by
            // ImageContractCameraActivity under request code 10.
            if (cameraIntent.resolveActivity(getActivity()
                    .getPackageManager()) != null) {

                DataAnalysisHelper.getInstance().eventImageTransferInterPhotograph();
                ImageContractAlbumListFragment.this.startActivityForResult
                        (new Intent(getContext(), ImageContractCameraActivity
                                .class), 10);
            } else {
                ToastHelper.showShortToast(getActivity(), R.string
                        .dlg_cannot_open_camera);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {//拍照返回
            // Kept so the next displayList can prepend the new photo to the grid.
            takePhotoResultPath = data.getStringExtra("image_path");
            // At the limit the photo is not selected and a toast is shown; below it, the path, the
            // ALBUM_LIST flag and a datetime of 0 are appended together to keep the parallel lists
            // aligned.
            if (GRID_ITEM_NUM <= Variable.choosedImageList.size()) {
                ToastHelper.showLongToast(getContext(), getString
                        (R.string.image_contract_max_image_num,
                                GRID_ITEM_NUM));
            }
            if (GRID_ITEM_NUM > Variable.choosedImageList.size()) {
                Variable.choosedImageList.add(takePhotoResultPath);
                Variable.choosedImageFlagList.add(Constant.ImageListFlag
                        .ALBUM_LIST);
                Variable.choosedImageDatetimeList.add(0l);
            }
            if (callback != null) {
                // An empty string is passed here, not the photo path.
                callback.onImageSelected("");
            }

        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK){
            // Selections may have changed in the viewer, so the checked states are redrawn.
            albumListAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    // Permission is now granted, so the camera flow restarts.
                    showCameraAction();
                } else {
                    ToastHelper.showShortToast(getContext(), R.string
                            .image_contract_permission_camera_denied);
                }
                break;
            }
            case STORAGE_WRITE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    // The presenter is created in onViewCreated, so it is checked before use.
                    if(albumChoosePresenter != null){
                        albumChoosePresenter.loadRefreshAlbumList();
                    }
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string
                            .image_contract_permission_storage_denied);
                }
                break;
            }
            case STORAGE_READ_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string
                            .image_contract_permission_storage_denied);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {

    }

    /**
     * A pager page n maps to grid position n+1 because of the camera cell, e.g. page 0 reports
     * position 1 with the album size excluding that cell.
     */
    @Override
    public void onPageSelected(int position) {
        //因为图片列表头部有一个摄像头按钮，所以要删除第一个
        callback.onPreviewChanged(position+1,imageList.size()-1,true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageConstractAlbumChooseEvent event){
        //刷新Adapter

        checkedImage(event.getPath(),event.getImageListFlag(),event.getDatetime());

        // The event can change the selection from another screen, so the grid is redrawn to show
        // the new checked state; before onViewCreated there is no adapter to redraw.
        if(null != albumListAdapter) {
            albumListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Also empties the shared Variable.albumList so no other screen keeps this fragment's
        // album after detach.
        if (imageList!=null){
            imageList.clear();
        }
        if (Variable.albumList!=null){
            Variable.albumList.clear();
        }
        albumChoosePresenter.unsubscribe();
    }

    @Override
    public void setPresenter(IAlbumChoosePresenter.IPresenter presenter) {

    }

    @Override
    public void displayList(List<Picturebean> list) {
        // The placeholder goes in first on every full load so grid positions stay offset by one.
        imageList.clear();
        imageList.add(new Picturebean());
        if (!CollectionUtils.isEmpty(list)) {
            //需要刷新键照片，要预先加到list中
            if (FileUtils.isFileAvailable(takePhotoResultPath) && !CollectionUtils.isEmpty(list) &&
                    !takePhotoResultPath.equals(list.get(0).getUp_path())) {
                // The new photo is prepended only when its file exists and it is not already the
                // first album entry; clearing the path means it is inserted at most once, and it
                // goes into the caller's list itself.
                Picturebean picturebean = new Picturebean();
                picturebean.setUp_name(FileUtils.getFileName(takePhotoResultPath));
                picturebean.setUp_path(takePhotoResultPath);

                list.add(0, picturebean);
                takePhotoResultPath = null;
            }
            imageList.addAll(list);
            // Variable.albumList mirrors the album without the camera cell; an empty result leaves
            // its previous contents in place.
            Variable.albumList.clear();
            Variable.albumList.addAll(list);
        }

        albumListAdapter.notifyDataSetChanged();
        if (callback != null) {
            // Tells the host the full load is done, also when the album was empty.
            callback.onLoadDataFinished();
        }
    }

    @Override
    public void displayAppendingList(List<Picturebean> list) {
        // An appended page goes into both the grid list and Variable.albumList; an empty page
        // changes nothing.
        if (!CollectionUtils.isEmpty(list)) {
            imageList.addAll(list);
            Variable.albumList.addAll(list);
            albumListAdapter.notifyDataSetChanged();
        }
    }
}
