/*
 * Shows a live camera preview, takes one photo, then lets the user retake it, open it in an edit
 * screen, return its file path to the caller, or append it to the shared selected-image list and
 * start an upload. The capture callback writes the JPEG to the album folder and builds a rotated,
 * cropped preview on an RxJava IO thread. Any rotation still owed by the file on disk is kept in
 * degree and applied before editing or saving. Saving runs on a HandlerThread, whose callback
 * turns the result code into a toast, a returned result or an upload. The isEditPhoto flag and the
 * static Variable lists are the state shared across these steps.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnImageUploadOperateListener;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.FlashPopListAdapter;
import com.nd.pptshell.tools.picturecontrast.utils.SystemBarCompat;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.CustomTitleBar;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageContractCameraActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    private static final String TAG = "ImageContractCameraActivity";

    /**
     * Request code passed both to the direct permission request and to the rationale dialog, so
     * that both results reach the same case in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * FLASH_OPTIONS, FLASH_ICONS and FLASH_TITLES are parallel arrays indexed by the same
     * position. A popup row position picks the camera mode, the title-bar icon and the row title
     * alike, so all three must keep the same order and length.
     */
    private static final int[] FLASH_OPTIONS = { CameraView.FLASH_AUTO, CameraView.FLASH_ON, CameraView.FLASH_OFF};

    private static final int[] FLASH_ICONS = { R.drawable.ic_image_contract_flash_auto, R.drawable.ic_image_contract_flash_on, R.drawable.ic_image_contract_flash_off};

    private static final Integer[] FLASH_TITLES = { R.string.image_contract_flash_auto, R.string.image_contract_flash_on, R.string.image_contract_flash_off};

    private static final String TEMP_PICTURE_NAME = "picture.jpg";

    private static final String JPG_SUFFIX = ".jpg";

    private CameraView mCameraView;

    /**
     * Lazily created by getCreateImageHandler and bound to a CreateImageHandlerThread looper.
     * onDestroy quits that looper and clears the field.
     */
    private Handler createImageHandler;

    /**
     * An index into FLASH_OPTIONS, not a CameraView flash constant. It starts at 0 (auto) to match
     * FLASH_ICONS[0] set in onCreate and the popup's initial selection, and is applied to the
     * camera only when a picture is taken.
     */
    private int mCurrentFlash;

    /*控件*/
    private CustomTitleBar titleBar;
    /** 拍照或者取消保存按钮 */
    private ImageView ivCaptureBtn;
    /** 编辑预览相片 */
    private ImageView ivPhoto;
    /** 保存并显示照片 */
    private TextView tvImageShow;
    /** 取消并重新拍照 */
    private TextView tvRemark;
    /** 保存图片并返回结果 */
    private TextView tvAddContract;

    /**
     * Path of the current photo on disk. It is replaced when rotation, compression or editing
     * produce a new file, and the older file is deleted in those cases.
     */
    private String photoTempFilePath;
    /**
     * True from the moment a picture is taken until restartCameraPreview. While it is true,
     * onResume leaves the camera off and Back discards the photo instead of leaving.
     */
    private boolean isEditPhoto;
    private Bitmap previewBitmap;
    private PopupWindow flashPopupWindow;

    private ProgressDialog progressDialog;
    private Reference<Context> contextReference;
    /**
     * Clockwise rotation still owed by the file at photoTempFilePath. The preview bitmap is
     * already rotated by it; rotatePhoto applies it to the file and resets it to 0.
     */
    private int degree;

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
            // Looks for a supported ratio whose y/x exactly equals screen width / real height,
            // e.g. 16:9 gives 9/16 = 0.5625, which matches a 1080x1920 screen. The scan runs from
            // the array's last element toward the first, and the first exact float match wins.
            Set<AspectRatio> ratios = mCameraView.getSupportedAspectRatios();
            int size = ratios.size();
            AspectRatio[] aspectRatios = ratios.toArray(new AspectRatio[size]);
            float screenRatio = DeviceUtil.getWidth(com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity.this) / (float)DeviceUtil.getRealHeight(com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity.this);

            AspectRatio toShowAspectRatio = null;
            for(int i = 1; i <= aspectRatios.length; i++) {
                AspectRatio aspectRatio = aspectRatios[aspectRatios.length - i];
                float aspectRatioValue = aspectRatio.getY() / (float) aspectRatio.getX();
                if (aspectRatioValue == screenRatio) {
                    toShowAspectRatio = aspectRatio;
                    break;
                }
            }

            // With no exact match, the camera's current ratio is kept, so setAspectRatio is still
            // called with a valid value.
            if (toShowAspectRatio == null) {
                toShowAspectRatio = mCameraView.getAspectRatio();
            }

            mCameraView.setAspectRatio(toShowAspectRatio);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data) {
            Log.d(TAG, "onPictureTaken " + data.length);

            // The flag is set before anything else so that a pause and resume during processing
            // does not restart the preview. Stopping the camera freezes the screen on the shot.
            isEditPhoto = true;
            mCameraView.stop();

            Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
                        @Override
                        public Observable<String> call(Object aVoid) {
                            // The file name comes from the server time plus .jpg, so each capture
                            // gets a new file in the album folder.
                            photoTempFilePath = FilePathUtils.getAlbumDir() + ServerTimeUtils.getRealTime() + JPG_SUFFIX;
                            ImageUtils.bytesToImageFile(data, photoTempFilePath);
                            // The preview is decoded within 720x1280 from the raw bytes,
                            // separately from the full-size file written above.
                            previewBitmap = ImageUtils.getBitmapBySize(data, 720, 1280);

                            degree = ImageUtils.readPictureDegree(photoTempFilePath);
                            // A nonzero EXIF angle is used as is. A landscape bitmap with no angle
                            // is treated as 90. Example: a 1280x720 decode with EXIF 0 sets degree
                            // to 90 and the preview turns upright, while the file on disk stays
                            // unrotated until rotatePhoto.
                            if (degree != 0 || previewBitmap.getWidth() > previewBitmap.getHeight()) {
                                degree = degree == 0 ? 90 : degree;
                                previewBitmap = ImageUtils.rotateBitmapByDegree(previewBitmap, degree, false);
                            }
                            cropPhotoBitmap();
                            return Observable.just("");
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception in the IO step lands here on the main thread. It
                            // discards the partial file and its media row, then returns to the
                            // live preview.
                            Log.e(TAG, "Cannot handle the captured picture.", e);
                            ToastHelper.showShortToast(ImageContractCameraActivity.this, R.string.image_constract_take_phone_failed);
                            deleteTempPhotoFile(true);
                            restartCameraPreview();
                        }

                        @Override
                        public void onNext(String uri) {
                            // Runs on the main thread after the IO step has finished, so
                            // previewBitmap is already rotated and cropped.
                            showEditOperateViews();
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_contract_camera);
        SystemBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));

        mCameraView = (CameraView) findViewById(R.id.cv_image_contract_camera);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        ivCaptureBtn = (ImageView) findViewById(R.id.iv_image_contract_capture_btn);
        ivPhoto = (ImageView) findViewById(R.id.iv_image_contract_photo);
        tvImageShow = (TextView) findViewById(R.id.tv_image_contract_show);
        tvRemark = (TextView) findViewById(R.id.tv_image_contract_remark);
        tvAddContract = (TextView) findViewById(R.id.tv_image_contract_add);

        // Right title 1 opens the flash popup and right title 2 opens the edit screen. Title 2
        // stays hidden until a photo is taken.
        titleBar.setRightVisibility2(View.GONE);
        titleBar.setRightTitleColor2(ContextCompat.getColorStateList(this, R.color.selector_image_contract_green_text_btn));
        titleBar.setRightTitleSize2(19);
        titleBar.setRightTitleBackground(FLASH_ICONS[0]);
        titleBar.setRightTitle_1_ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlashPopupWindow(titleBar.getRightTitleView());
            }
        });
        titleBar.setRightTitle_2_ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is given a file with no rotation pending. When degree is
                // nonzero, the file is rotated on an IO thread behind the progress dialog first.
                if (degree != 0) {
                    showProcessDialog();
                    Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
                                @Override
                                public Observable<String> call(Object aVoid) {
                                    rotatePhoto();
                                    return Observable.just("");
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "Cannot rotate the photo.", e);
                                    dismissProcessDialog();
                                    ToastHelper.showShortToast(ImageContractCameraActivity.this, getString(R.string.image_contract_create_file_failed));
                                }

                                @Override
                                public void onNext(String uri) {
                                    dismissProcessDialog();
                                    startImageEditActivity();
                                }
                            });
                } else {
                    startImageEditActivity();
                }
            }
        });

        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }

        ivCaptureBtn.setOnClickListener(this);
        tvImageShow.setOnClickListener(this);
        tvRemark.setOnClickListener(this);
        tvAddContract.setOnClickListener(this);

        // Weak self-reference checked by background work and dialogs before they use the activity
        // as a Context.
        contextReference = new WeakReference<>(this);
    }

    /**
     * Opens the edit screen for the current file with request code 8, which onActivityResult
     * handles. The path and page index go in as extras.
     */
    private void startImageEditActivity() {
        DataAnalysisHelper.getInstance().eventImageTransferImageEditInPhoto(1, 1, photoTempFilePath);

        Intent intent = new Intent(this, ImageContractEditActivity.class);
        intent.putExtra("image_edit_path", photoTempFilePath);
        intent.putExtra("image_edit_page_index", 1);
        startActivityForResult(intent, 8);
    }

    /**
     * Three cases: with permission, the camera starts, and a RuntimeException from start ends the
     * screen with a toast. If a rationale is due, the explanation dialog is shown, and its Allow
     * button asks again. Otherwise permission is requested directly.
     */
    private void startCamera(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraView.start();
            } catch (RuntimeException rex) {
                // Handle when camera is not available.
                rex.printStackTrace();
                ToastHelper.showShortToast(this, R.string.image_contract_permission_camera_denied);
                finish();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ConfirmationDialogFragment.newInstance(R.string.camera_permission_confirmation, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION, R.string.image_contract_permission_camera_denied)
                    .show(getSupportFragmentManager(), FRAGMENT_DIALOG);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the edit screen or the permission prompt resumes here. While a photo is
        // shown, the camera stays off so the captured image remains on screen.
        if(!isEditPhoto) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // In photo mode, Back discards the photo and its media row and goes back to the live
        // preview instead of closing the screen.
        if(isEditPhoto) {
            deleteTempPhotoFile(true);
            restartCameraPreview();
        } else {
            // The second argument 2 logs a Back exit, where capture in onClick logs 1.
            DataAnalysisHelper.getInstance().eventImageTransferPhotoOperation(getFlashModeForAnalysis(FLASH_OPTIONS[mCurrentFlash]), 2);

            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(createImageHandler != null) {
            // quitSafely, available from API 18, lets messages already due, such as a pending save
            // result, still be delivered. Older versions drop the whole queue.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                createImageHandler.getLooper().quitSafely();
            } else {
                createImageHandler.getLooper().quit();
            }
            createImageHandler = null;
        }

        // Passing false only recycles the preview bitmap. The photo file and its media row are
        // kept, since by now they may have been returned or queued for upload.
        deleteTempPhotoFile(false);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Exactly one permission was requested, so any other result length, such as an
                // interrupted request, is ignored. A denial only shows a toast.
                if (permissions.length != 1 || grantResults.length != 1) {
                    break;
                }
                // A grant starts nothing here. The camera starts from onResume once the permission
                // prompt is gone.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.showShortToast(this, R.string.image_contract_permission_camera_denied);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent tcpDisconnectEvent) {
        finish();
    }

    /**
     * Runs off the main thread. It writes a rotated copy into the album through the media store
     * and resolves its URI back to a file path. If that path differs, the old file is deleted and
     * replaced. degree is then cleared so later saves do not rotate again.
     */
    private void rotatePhoto() {
        Bitmap bitmap = ImageUtils.rotateBitmapByDegree(photoTempFilePath, degree);
        String uri = ImageUtils.insertToAlbum(this, bitmap);
        String filePath = FileUtils.getFileByUri(this, Uri.parse(uri)).getAbsolutePath();

        if (!filePath.equals(photoTempFilePath)) {
            FileUtils.deleteFile(photoTempFilePath);
            photoTempFilePath = filePath;
        }

        degree = 0;
    }
    /** 截取合适的预览图 */
    private void cropPhotoBitmap() {
        int width = DeviceUtil.getWidth(this);
        // The available height is the screen height minus the status bar and the title bar.
        int height = (int) (DeviceUtil.getHeight(this) - SystemBarCompat.getStatusBarHeight(this) - getResources().getDimension(R.dimen.global_titleview_height));
        // The preview is cut to the screen's visible aspect, keeping its full width. Example:
        // width 1080 and available height 1620 give ratio 1.5, so a 720-wide preview is cropped to
        // 720x1080.
        float ratio = height / (width * 1.0f);
        int previewWidth = previewBitmap.getWidth();
        int previewHeight = (int) (previewBitmap.getWidth() * ratio);
        previewBitmap = ImageUtils.cropBitmap(previewBitmap, previewWidth, previewHeight);
    }

    /**
     * Switches to photo mode: the flash button is hidden, the edit button shown, the capture
     * button replaced by the three action labels, and the processed preview placed over the
     * stopped camera.
     */
    private void showEditOperateViews() {
        titleBar.setRightVisibility(View.GONE);
        titleBar.setRightVisibility2(View.VISIBLE);
        ivCaptureBtn.setVisibility(View.GONE);
        tvImageShow.setVisibility(View.VISIBLE);
        tvAddContract.setVisibility(View.VISIBLE);
        tvRemark.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.VISIBLE);
        ivPhoto.setImageBitmap(previewBitmap);
    }

    /**
     * Reverses showEditOperateViews. It also re-enables capture and flash, which onClick disabled
     * after taking the picture, and disables the edit button.
     */
    private void hideEditOperateViews() {
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setRightVisibility2(View.GONE);
        titleBar.setRightEnabled(true);
        titleBar.setRightEnabled2(false);
        ivCaptureBtn.setEnabled(true);
        ivCaptureBtn.setVisibility(View.VISIBLE);
        tvImageShow.setVisibility(View.GONE);
        tvAddContract.setVisibility(View.GONE);
        tvRemark.setVisibility(View.GONE);
        ivPhoto.setVisibility(View.GONE);
        ivPhoto.setImageBitmap(null);
    }

    /**
     * Views are reset before the camera restarts. The flag and pending rotation are cleared after
     * startCamera, since a failed start may already finish the screen.
     */
    private void restartCameraPreview() {
        hideEditOperateViews();

        startCamera();
        isEditPhoto = false;
        degree = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_image_contract_capture_btn) {
            // Capture is skipped while the camera reports no aspect ratio. The flash mode chosen
            // in the popup is applied just before the shot.
            if(mCameraView.getAspectRatio() != null) {
                DataAnalysisHelper.getInstance().eventImageTransferPhotoOperation(getFlashModeForAnalysis(FLASH_OPTIONS[mCurrentFlash]), 1);

                try {
                    mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                    mCameraView.takePicture();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Cannot capture a still picture.", e);
                    ToastHelper.showShortToast(this, R.string.image_constract_take_phone_failed);
                    return;
                } catch (NullPointerException e) {
                    Log.e(TAG, "session null, throw NullPointerException.", e);
                    ToastHelper.showShortToast(this, R.string.image_constract_camera_init_failed);
                    finish();
                } catch (RuntimeException e) {
                    Log.e(TAG, "session null, throw NullPointerException.", e);
                    ToastHelper.showShortToast(this, R.string.image_constract_take_phone_failed);
                    finish();
                }

                // Capture stays disabled until hideEditOperateViews() re-enables it after a
                // retake. It is not disabled when capture threw and the activity stayed open.
                ivCaptureBtn.setEnabled(false);
                titleBar.setRightEnabled(false);
                titleBar.setRightEnabled2(true);
            }
        } else if (id == R.id.tv_image_contract_show) {
            // 已选图片最多4张
            if(4 <= Variable.choosedImageList.size()) {
                ToastHelper.showLongToast(this, getString(R.string.image_contract_max_image_num, 4));
            } else if(contextReference.get() != null && Variable.imageTransferPresenter != null) {
                Variable.isCheckPicbeforeUpload = false;
                Variable.uploadFuncPage = Variable.FUNC_PAGE.PHOTOGRAPH;
                Variable.imageTransferPresenter.uploadChoosedImages(contextReference.get(), new OnImageUploadOperateListener() {
                    @Override
                    public void onConfirm() {
                        showProcessDialog();
                        createImage(2);
                    }
                });
            }
        } else  if (id == R.id.tv_image_contract_remark) {
            // Retake logs action 1 and add logs action 2. Retake deletes the photo file and its
            // media row.
            DataAnalysisHelper.getInstance().eventImageTransferAfterPhotoOperation(1);
            deleteTempPhotoFile(true);
            restartCameraPreview();
        } else  if (id == R.id.tv_image_contract_add) {
            DataAnalysisHelper.getInstance().eventImageTransferAfterPhotoOperation(2);
            // Result code 1 makes the handler return the saved path to the caller and close the
            // screen.
            showProcessDialog();
            createImage(1);
        }
    }

    /**
     * The popup is built once on first use and reused. Each later call toggles it, showing it
     * under the anchor view if hidden and dismissing it if shown.
     */
    public PopupWindow showFlashPopupWindow(View depandView) {
        if(flashPopupWindow == null) {
            int listvew_width = 86;
            View contentView = LayoutInflater.from(com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity.this).inflate(R.layout.layout_image_contract_pop_list_flash, null);

            ListView listView = (ListView) contentView.findViewById(R.id.lv_image_contract_flash_listview);
            listView.getBackground().setAlpha(245);
            listView.setFooterDividersEnabled(false);

            //PopupWindow
            flashPopupWindow = new PopupWindow(contentView, ScreenUtils.dip2px(this, listvew_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            flashPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            flashPopupWindow.setOutsideTouchable(true);
            flashPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            flashPopupWindow.setTouchable(true);
            flashPopupWindow.setFocusable(true);
            flashPopupWindow.update();

            //List
            final FlashPopListAdapter dataAdapter = new FlashPopListAdapter(this, R.layout.layout_image_contract_pop_item_flash);
            dataAdapter.setSelectPosition(0);
            dataAdapter.loadData(Arrays.asList(FLASH_TITLES));
            listView.setAdapter(dataAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position is stored as mCurrentFlash and also moves the icon and
                    // the highlighted row, which works only while the three FLASH arrays stay
                    // aligned.
                    flashPopupWindow.dismiss();
                    if (mCameraView != null) {
                        titleBar.setRightTitleBackground(FLASH_ICONS[position]);
                        dataAdapter.setSelectPosition(position);
                        dataAdapter.notifyDataSetChanged();
                        mCurrentFlash = position;
                    }
                }
            });
        }

        if (!flashPopupWindow.isShowing()) {
            // Offsets in dp: 50 to the left and 10 down from the anchor's lower-left corner.
            int offsetX = ScreenUtils.dip2px(this, -50);
            int offsetY = ScreenUtils.dip2px(this, 10);
            flashPopupWindow.showAsDropDown(depandView, offsetX, offsetY);//站右下角
        } else {
            flashPopupWindow.dismiss();
        }

        return flashPopupWindow;
    }

    /**
     * Always recycles and clears the preview bitmap. With the flag set and a known path, it also
     * removes the media store row whose DATA column equals the path, then deletes the file.
     */
    private void deleteTempPhotoFile(boolean isDeleteFromDB) {
        if(previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;

        if(isDeleteFromDB && !TextUtils.isEmpty(photoTempFilePath)) {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{ photoTempFilePath});
            FileUtils.deleteFile(photoTempFilePath);
        }
    }

    /**
     * msgWhat is 1 to return the path or 2 to add it to the selected list. The work is posted to
     * the background handler, and the result goes back through the same handler to
     * CreateImageHandlerThread.handleMessage. Code 0 means failure.
     */
    private void createImage(final int msgWhat) {
        final Handler handler = getCreateImageHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // If the activity is gone, failure code 0 is sent with no path.
                if(contextReference.get() == null) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    // A pending rotation is applied first, so the size check and the compression
                    // read the upright file.
                    if(degree != 0) {
                        rotatePhoto();
                    }
                    // 超过3M的图片需要压缩
                    boolean isNeedCompressImg = FileSizeUtil.getFilesSize(photoTempFilePath) > 3145728L;
                    boolean isCompressSuccess = false;
                    if(isNeedCompressImg) {
                        String compressPath = FilePathUtils.getAlbumDir() + ServerTimeUtils.getRealTime() + JPG_SUFFIX;
                        isCompressSuccess = ImageUtils.compressImage(photoTempFilePath, compressPath, 3145728L);
                        if(isCompressSuccess) {
                            ImageUtils.insertImageDataInDB(getContentResolver(), compressPath, null, null);
                            FileUtils.deleteFile(photoTempFilePath);
                            photoTempFilePath = compressPath;
                        } else {
                            msg.what = 0;
                        }
                    } else {
                        ImageUtils.insertImageDataInDB(getContentResolver(), photoTempFilePath, null, null);
                    }

                    // The final code: a compression that failed gives 0, and every other case
                    // gives the requested msgWhat. Example: a 5 MB file whose compression fails
                    // yields 0, and a 2 MB file with msgWhat 2 yields 2.
                    msg.what = isNeedCompressImg ? (isCompressSuccess ? msgWhat : 0) : msgWhat;
                    msg.obj = photoTempFilePath;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created lazily, so the thread exists only once a save has been requested. The thread object
     * also serves as the handler's callback.
     */
    private Handler getCreateImageHandler() {
        if(createImageHandler == null) {
            CreateImageHandlerThread handlerThread = new CreateImageHandlerThread("create_image");
            handlerThread.start();
            createImageHandler = new Handler(handlerThread.getLooper(), handlerThread);
        }
        return createImageHandler;
    }

    /**
     * Its handleMessage runs on the background looper thread, not the main thread. The work that
     * must touch the presenter is moved to the UI thread with runOnUiThread.
     */
    private class CreateImageHandlerThread extends HandlerThread implements Handler.Callback {

        public CreateImageHandlerThread(String name) {
            super(name);
        }

        /** 0：生成失败；1：返回图片路径；2：加入已选列表并继续 */
        @Override
        public boolean handleMessage(Message msg) {
            int type = msg.what;
            String imgPath = (String) msg.obj;

            dismissProcessDialog();

            switch (type) {
                case 0:
                    if(contextReference.get() != null) {
                        ToastHelper.showShortToast(contextReference.get(), getString(R.string.image_contract_create_file_failed));
                    }
                    break;

                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("image_path", imgPath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 2:
                    // The three static lists are parallel and must grow and shrink together. A
                    // result with request code 11 removes their last entries in onActivityResult.
                    Variable.choosedImageList.add(imgPath);
                    Variable.choosedImageFlagList.add(Constant.ImageListFlag.ALBUM_LIST);
                    Variable.choosedImageDatetimeList.add(0l);

                    com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(Variable.imageTransferPresenter == null) {
                                Log.e(TAG, "ImageTransPresenter = null!!!!");
                            } else {
                                boolean isSupportUploadAnim = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_FOR_UPLOAD_ANIM);
                                // When the PC side lacks upload-animation support and a
                                // presentation is playing, the show screen opens. Otherwise the
                                // upload starts directly.
                                if(!isSupportUploadAnim && ConstantUtils.PPT_PLAY_STATUS) {
                                    Variable.imageTransferPresenter.startImageShowActivity();
                                } else {
                                    Variable.imageTransferPresenter.startImageUpload();
                                }
                            }
                        }
                    });
                    break;

                default:
                    break;
            }

            return true;
        }
    }

    private void showProcessDialog() {
        // Created once and reused. It cannot be cancelled, so it stays until dismissProcessDialog.
        // It is not shown once the activity is finishing.
        if (progressDialog == null && contextReference.get() != null) {
            progressDialog = new ProgressDialog(contextReference.get());
            progressDialog.setMessage(getString(R.string.quick_image_creating));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 is the edit screen. Glide skips its memory and disk caches so an edited file
        // saved under the same path is reloaded, not served stale.
        if(requestCode == 8){
            if(resultCode == Activity.RESULT_OK){
                String imagePath = data.getStringExtra("image_edited_path");
                if(FileUtils.isFileAvailable(imagePath)){
                    Glide.with(this).load(imagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(ivPhoto);
                    // A new path means the editor wrote a new file. The old photo and its media
                    // row are deleted, and the edited file is adopted with no rotation pending.
                    if(!photoTempFilePath.equals(imagePath)) {
                        deleteTempPhotoFile(true);
                        photoTempFilePath = imagePath;
                        degree = 0;
                    }
                    // A smaller preview, within 360x640, is decoded for the edited image.
                    previewBitmap = ImageUtils.getBitmapBySize(imagePath, 360, 640);
                }
            }
        } else if (requestCode == 11) {
            // Undoes the last append made by result code 2, removing the same index from all three
            // parallel lists.
            if(!CollectionUtils.isEmpty(Variable.choosedImageList)) {
                int rmIndex = Variable.choosedImageList.size() - 1;
                Variable.choosedImageList.remove(rmIndex);
                Variable.choosedImageFlagList.remove(rmIndex);
                Variable.choosedImageDatetimeList.remove(rmIndex);
            }
        }
    }

    /** 转换Flash模式为数据统计需要的数字 */
    private int getFlashModeForAnalysis(int cammerFlashMode) {
        int analysisFlashMode;
        switch (cammerFlashMode) {
            case CameraView.FLASH_AUTO:
                analysisFlashMode = 1;
                break;

            case CameraView.FLASH_ON:
                analysisFlashMode = 3;
                break;

            case CameraView.FLASH_OFF:
                analysisFlashMode = 2;
                break;

            default:
                analysisFlashMode = 2;
                break;
        }
        return analysisFlashMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageContractEvent event){
        if(event.type == ImageContractEvent.Type.CLOSE || event.type == ImageContractEvent.Type.CLOSE_WITHOUT_LIST) {
            finish();
        }
    }

    public static class ConfirmationDialogFragment extends DialogFragment {

        private static final String ARG_MESSAGE = "message";
        private static final String ARG_PERMISSIONS = "permissions";
        private static final String ARG_REQUEST_CODE = "request_code";
        private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";

        /**
         * Arguments are stored in a Bundle, not in fields, so they survive when the system
         * recreates the fragment.
         */
        public static ConfirmationDialogFragment newInstance(@StringRes int message, String[] permissions, int requestCode, @StringRes int notGrantedMessage) {
            ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MESSAGE, message);
            args.putStringArray(ARG_PERMISSIONS, permissions);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt(ARG_MESSAGE))
                    .setPositiveButton(R.string.image_contract_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request goes through the host activity with the stored code, so
                            // its result arrives in the activity's onRequestPermissionsResult.
                            // Missing permissions raise an IllegalArgumentException.
                            String[] permissions = args.getStringArray(ARG_PERMISSIONS);
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(), permissions, args.getInt(ARG_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(R.string.image_contract_ban, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deny only shows the stored message. The camera stays off until the
                            // screen resumes and permission is checked again.
                            ToastHelper.showShortToast(getActivity(), args.getInt(ARG_NOT_GRANTED_MESSAGE));
                        }
                    })
                    .create();
        }
    }
}
