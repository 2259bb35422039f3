/*
 * Activity that lets the user turn a picture by quarter turns and crop it, then saves the edited
 * picture and returns its path as the result. initData loads a screen-sized bitmap from the path
 * in the intent. Rotate clicks only change the on-screen preview through degree. A crop hands the
 * cropper the full file, with any rotation applied first, and the crop output then becomes the new
 * uri and sourceRealPath with degree reset. On confirm, createImage writes the final file on a
 * HandlerThread and posts a message to the same handler; its callback sets the result or shows a
 * toast. Temporary crop copies and the crop output are deleted after a crop returns and on
 * destroy.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.crop.CroperHelper;
import com.nd.pptshell.crop.OptionsInterface;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.utils.SystemBarCompat;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.CustomTitleBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑调整Activity
 */
public class ImageContractEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * degree moves in steps of this angle and wraps back to 0 when it reaches ROUND_ANGLE, so it
     * is only ever 0, 90, 180 or 270.
     */
    private static final int RIGHT_ANGLE = 90;
    private static final int ROUND_ANGLE = 360;
    private static final String JPG_SUFFIX = ".jpg";
    private static final int QUALITY = 85;    //图片质量
    private final String TAG = this.getClass().getSimpleName();
    private final String IMAGE_NAME_HEAD = "CONTRACT_";
    private CustomTitleBar titleBar;
    private ImageView ivOperateImg;
    private ImageView ivCrop;
    private ImageView ivRotate;
    /**
     * Path of the file that edits start from; a crop replaces it with the crop output path, and
     * createImage replaces it with the copy it writes.
     */
    private String sourceRealPath;
    private Bitmap sourceBitmap;    //源图
    /**
     * Unrotated base for the preview; after a crop it holds the upright cropped picture.
     */
    private Bitmap rotateBitmap;      //旋转图
    /**
     * Bitmap shown in ivOperateImg: rotateBitmap turned by degree, or rotateBitmap itself when
     * degree is 0.
     */
    private Bitmap operateBitmap;   //列表操作图
    /**
     * Quarter turns applied since the last crop; it only affects the preview until a crop or
     * createImage applies it to the full file.
     */
    private int degree;
    /**
     * Set by any rotate click or successful crop; decides whether confirm writes a new file or
     * just closes.
     */
    private boolean isEditImage;
    private boolean isCropImage;
    /**
     * Uri given to the cropper: either the very same object as uri, or an album copy made with the
     * rotation applied.
     */
    private Uri cropTempFileUri;    //裁剪临时文件Uri
    private int entryPageIndex;
    /**
     * Held weakly and checked by the background work before it touches the activity.
     */
    private Reference<Context> contextReference;
    private Handler mBackgroundHandler;
    private ProgressDialog progressDialog;
    private Uri uri;
    protected CroperHelper croperHelper;
    /**
     * Crop output file, deleted in onDestroy; the path returned by createImage after a crop is
     * always a copy or a new album image, never this file.
     */
    private Uri cropOutPutUri;  //新的裁剪结果文件的Uri

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextReference = new WeakReference<>((Context) this);
        // initData must run first because initUI puts rotateBitmap on the image view.
        initData();
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_image_contract_edit);
        SystemBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        ivOperateImg = (ImageView) findViewById(R.id.iv_image_contract_operate_img);
        ivCrop = (ImageView) findViewById(R.id.iv_image_contract_operate_crop);
        ivRotate = (ImageView) findViewById(R.id.iv_image_contract_operate_rotate);
        titleBar.setRightTitleColor(ContextCompat.getColorStateList(this, R.color.selector_image_contract_green_text_btn));
        titleBar.setRightTitleSize(19f);
        ivOperateImg.setImageBitmap(rotateBitmap);
        ivCrop.setOnClickListener(this);
        ivRotate.setOnClickListener(this);
        titleBar.setOnClickRightTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().eventImageTransferImageEditInPhoto(2, 1, sourceRealPath);
                //防止连点
                titleBar.setRightTitleClickable(false);
                // With no edit the activity finishes without setting a result; otherwise
                // createImage finishes it once the new file is written.
                if (isEditImage) {
                    showProcessDialog();
                    createImage();
                } else {
                    finish();
                }
            }
        });
        initCrop();
    }

    private void initData() {
        sourceRealPath = getIntent().getStringExtra("image_edit_path");   //获取源图path
        // Page index defaults to 1 when the extra is absent.
        entryPageIndex = getIntent().getIntExtra("image_edit_page_index", 1);    //进入时第几页
        uri = FileUtils.getUriForPath(sourceRealPath);  //获取源图uri
        try {
            sourceBitmap = ImageUtils.getPointScaleBitmapForUri(this, uri, DeviceUtil.getWidth(this));  //获取显示的源图
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShortToast(this, R.string.quick_image_choose_exception);
            finish();
        }

        // Prefers the screen-adapted bitmap decoded from the path, falling back to the Uri-loaded
        // bitmap when the path is empty or decoding returns null.
        if (!TextUtils.isEmpty(sourceRealPath)) {
            rotateBitmap = ImageUtils.getAdapterScreenBitmap(this, sourceRealPath); //旋转图初始化
            if (rotateBitmap == null) {
                rotateBitmap = sourceBitmap;
            }
        } else {
            rotateBitmap = sourceBitmap;
        }
        // Once a separate rotateBitmap exists, the Uri-loaded bitmap is no longer used and is
        // recycled; when both fields hold the same object it is kept, as it is the one displayed.
        if (rotateBitmap != sourceBitmap && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        operateBitmap = rotateBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The crop button is disabled on click and enabled again here, for example when the crop
        // screen closes and this activity resumes.
        ivCrop.setClickable(true);
    }

    private void initCrop() {
        croperHelper = new CroperHelper(this);
    }

    /**
     * Passes the Uri into CroperHelper through its onActivityResult entry with a fixed request
     * code and RESULT_OK, as if a picker had just returned it, so the helper opens the crop
     * screen.
     */
    private void beginCrop(Uri uri) {
        if (croperHelper != null) {
            Intent intent = new Intent();
            intent.setData(uri);
            croperHelper.onActivityResult(1458, Activity.RESULT_OK, intent, new OptionsInterface() {
                @Override
                public void initOtherOptions(UCrop.Options options) {
                    options.setStatusBarColor(Color.BLACK);
                    options.setToolbarColor(Color.BLACK);
                    options.setToolbarTitle(getString(R.string.image_contract_pic_edit));
                    // Free-style crop lets the user drag the crop frame to any aspect ratio.
                    options.setFreeStyleCropEnabled(true);
                    options.setToolbarCropDrawable(R.drawable.ic_image_contract_crop_complete_selector);
                    options.setToolbarCancelDrawable(R.drawable.ic_image_contract_crop_cancel_selector);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_image_contract_operate_crop) {
            DataAnalysisHelper.getInstance().eventImageTransferImageEditOperate(2, entryPageIndex, sourceRealPath);
            ivCrop.setClickable(false);
            // The preview rotation exists only on the screen bitmap, so the cropper gets a
            // full-size copy with degree plus the file's own rotation; for example degree 90 with
            // a stored rotation of 90 rotates by 180. If the album insert fails, the unrotated uri
            // is cropped instead.
            if (degree != 0) {    //如果旋转过
                //旋转为正时，读取图片旋转角度，如果原图正，则加旋转角度；如果原图需要旋转xx度，则加旋转角度+原图旋转角度
                int sourceDegress = ImageUtils.readPictureDegree(sourceRealPath);    //先获取原图旋转角度
                Bitmap bitmap = ImageUtils.rotateBitmapByDegree(sourceRealPath, degree + sourceDegress);
                String uriStr = ImageUtils.insertToAlbum(this, bitmap);   //加角度后的裁剪文件Uri
                if (!TextUtils.isEmpty(uriStr)) {
                    cropTempFileUri = Uri.parse(uriStr);
                } else {
                    cropTempFileUri = uri;
                }
            } else {
                cropTempFileUri = uri;
            }
            // uri can be null when FileUtils returned no Uri for the path; a toast is shown and
            // the crop button stays disabled until the next resume.
            if (cropTempFileUri == null) {
                ToastHelper.showShortToast(this, R.string.quick_image_crop_exception);
            } else {
                beginCrop(cropTempFileUri);
            }
        } else if (viewId == R.id.iv_image_contract_operate_rotate) {
            DataAnalysisHelper.getInstance().eventImageTransferImageEditOperate(1, entryPageIndex, sourceRealPath);
            isEditImage = true;
            rotateBitmap();
            ivOperateImg.setImageBitmap(operateBitmap);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 切换到离线模式收到的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        finish();
    }

    private void rotateBitmap() {
        // Example: at 270 a click gives 360, which resets to 0 and shows rotateBitmap itself
        // rather than building a new bitmap.
        degree += RIGHT_ANGLE;
        if (degree == ROUND_ANGLE) {
            degree = 0;
            operateBitmap = rotateBitmap;
        } else {
            operateBitmap = ImageUtils.rotateBitmapByDegree(rotateBitmap, degree, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop's crop screen returns with UCrop.REQUEST_CROP. Results for any other request
        // code are ignored here.
        if (requestCode == UCrop.REQUEST_CROP) {  //裁剪图片方式返回
            // The temporary rotated copy is deleted whether the crop succeeded or was cancelled.
            deleteTempCropFile();
            if (data != null && UCrop.getOutput(data) != null) {
                cropOutPutUri = UCrop.getOutput(data);
                int width = UCrop.getOutputImageWidth(data);
                int height = UCrop.getOutputImageHeight(data);
                try {
                    // Reports the crop output area as a fraction of the preview area; the 1.0
                    // makes the division floating point, e.g. 500x400 out of 1000x800 gives 0.25.
                    DataAnalysisHelper.getInstance().eventImageTransferImageCropOperate(width * height / (operateBitmap.getWidth() * operateBitmap.getHeight() * 1.0), 2, entryPageIndex, sourceRealPath);

                    // The crop input already had rotation applied, so the cropped picture becomes
                    // the new unrotated base and degree is reset to 0 below.
                    operateBitmap = ImageUtils.getPointScaleBitmapForUri(this, cropOutPutUri, DeviceUtil.getWidth(this));     //取失真图（与列表的图一样的尺寸）
                    rotateBitmap = operateBitmap;    //旋转图
                    //获取裁剪结果图的角度
                    int cropImageRotateDegree = ImageUtils.readPictureDegree(FileUtils.getFileByUri(this, cropOutPutUri).getAbsolutePath());
                    if (cropImageRotateDegree != 0) {    //如果裁剪结果图有旋转角度
                        operateBitmap = ImageUtils.rotateBitmapByDegree(operateBitmap, cropImageRotateDegree, false);    //如果有旋转角度的，需要加上，否则列表显示异常
                        rotateBitmap = operateBitmap;    //旋转图
                    }
                    // From here later crops, rotations and createImage start from the crop output;
                    // because uri now refers to a different object, the reference check in
                    // deleteTempCropFile also sees any later copy as temporary.
                    uri = cropOutPutUri;
                    sourceRealPath = FileUtils.getFileByUri(this, uri).getAbsolutePath();
                    ivOperateImg.setImageBitmap(rotateBitmap);

                    isEditImage = true;
                    isCropImage = true;
                    degree = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast(this, R.string.quick_image_crop_exception);
                }
            } else {
                // Cancelled or no output: the area ratio is reported as 0.
                DataAnalysisHelper.getInstance().eventImageTransferImageCropOperate(0.0, 1, entryPageIndex, sourceRealPath);
            }
        }
    }

    private void deleteTempCropFile() {
        // The URIs are compared by reference. cropTempFileUri is the same object as uri only when
        // no copy was made, so the original picture is never deleted here. It is cleared once
        // handled, as uri then moves to the crop output and would no longer match it.
        if (cropTempFileUri != null && cropTempFileUri != uri) {    //裁剪临时文件不是源图时才删除
            // Temporary copies were added to MediaStore by insertToAlbum, so the row is removed by
            // its _data path first, which also removes the file; the direct file delete runs only
            // when no row was removed.
            if (!TextUtils.isEmpty(cropTempFileUri.getEncodedPath())) {
                File cropTempFile = FileUtils.getFileByUri(this, cropTempFileUri);
                if (cropTempFile != null && cropTempFile.exists()) {
                    ContentResolver mContentResolver = getContentResolver();
                    int delRs = mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{cropTempFile.getAbsolutePath()});
                    if (delRs == 0) {   //如果媒体库删除失败，再在文件系统里删
                        cropTempFile.delete();
                    }
                }
            }
        }
        cropTempFileUri = null;
    }

    private void deleteCropOutPutFile() {
        // Deletes only a file that still exists on disk; a null Uri or empty path does nothing.
        if (cropOutPutUri != null && !TextUtils.isEmpty(cropOutPutUri.getEncodedPath())) {
            File cropOutPutFile = FileUtils.getFileByUri(this, cropOutPutUri);
            if (cropOutPutFile != null && FileUtils.isFileExist(cropOutPutFile.getAbsolutePath())) {
                cropOutPutFile.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Two fields can hold the same bitmap, for example operateBitmap and rotateBitmap when
        // degree is 0, so each isRecycled check makes sure it is recycled once.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
            rotateBitmap.recycle();
        }
        rotateBitmap = null;
        if (operateBitmap != null && !operateBitmap.isRecycled()) {
            operateBitmap.recycle();
        }
        operateBitmap = null;
        if (mBackgroundHandler != null) {
            // quitSafely, from API 18, lets messages already due run before the looper stops; quit
            // on older versions drops pending ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
        deleteTempCropFile();   //删除裁剪文件（仅删除MediaStore关联Image后的临时文件）
        deleteCropOutPutFile();    //删除裁剪结果文件
    }


    /**
     * 显示loading对话框
     */
    private void showProcessDialog() {
        // The dialog is built once and reused; it cannot be cancelled, so it stays until
        // dismissProcessDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.quick_image_creating));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        // Showing a dialog on a finishing activity is skipped.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭loading对话框
     */
    private void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 生成新图
     */
    private void createImage() {
        // Runs on the background thread: writes the final file, then sends message 1 with its path
        // or 0 on failure to the same handler.
        final Handler handler = getBackgroundHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the activity reference has been cleared, nothing is written and no message is
                // sent.
                if (contextReference.get() != null) {
                    Message msg = Message.obtain();
                    FileUtils.createSystemPicDir();   //新图存在path
                    // Rotation is applied to the full file here, for example degree 180 with a
                    // stored rotation of 90 gives 270; the message carries the path of the new
                    // album image.
                    if (degree != 0) {    //如果旋转过
                        int sourceDegress = ImageUtils.readPictureDegree(sourceRealPath);    //先获取原图旋转角度
                        Bitmap bitmap = ImageUtils.rotateBitmapByDegree(sourceRealPath, degree + sourceDegress);    //正式生成时需要叠加旋转角度后处理
                        String uriStr = ImageUtils.insertToAlbum(getApplicationContext(), bitmap);
                        if (!TextUtils.isEmpty(uriStr)) {
                            msg.obj = FileUtils.getFileByUri(contextReference.get(), Uri.parse(uriStr)).getAbsolutePath();
                            msg.what = 1;
                        } else {    //如果图片写入失败
                            msg.what = 0;
                        }
                    } else {    //没有旋转过的，如果剪裁过，将文件复制后修改名称后保存
                        // A crop result is copied to the album directory, named with the time
                        // value plus .jpg, and added to MediaStore. Without a crop, degree 0 means
                        // the rotations came back to the start, so the current path is returned
                        // unchanged.
                        if (isCropImage) {
                            String destPath = FilePathUtils.getAlbumDir() + ServerTimeUtils.getRealTime() + JPG_SUFFIX;
                            if (FileUtils.copyFile(sourceRealPath, destPath)) {
                                sourceRealPath = destPath;  //更新sourcePath
                                ImageUtils.insertImageDataInDB(getContentResolver(), destPath, null, null); //写入媒体库
                            } else {
                                // A failed copy sends 0 and returns early so that only one message
                                // is sent.
                                msg.what = 0;
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                        msg.obj = sourceRealPath;
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created once on first use; the thread also serves as the handler's callback, so messages
     * sent by createImage come back to handleMessage on the same thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            CreateImageHandlerThread thread = new CreateImageHandlerThread("create_image");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper(), thread);
        }
        return mBackgroundHandler;

    }

    private class CreateImageHandlerThread extends HandlerThread implements Handler.Callback {

        public CreateImageHandlerThread(String name) {
            super(name);
        }

        /**
         * Message 1 returns the path under "image_edited_path" with RESULT_OK and finishes; 0
         * shows a toast and leaves the activity open. Returning true marks every message as
         * handled.
         */
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            dismissProcessDialog();
            switch (what) {
                case 0:
                    if (contextReference.get() != null) {
                        ToastHelper.showShortToast(contextReference.get(), getString(R.string.image_contract_create_file_failed));
                    }
                    break;
                case 1:
                    String path = (String) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("image_edited_path", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }

            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and the event is logged after that call.
        DataAnalysisHelper.getInstance().eventImageTransferImageEditInPhoto(3, entryPageIndex, sourceRealPath);
    }
}
