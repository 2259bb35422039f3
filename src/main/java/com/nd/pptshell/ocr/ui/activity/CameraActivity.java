/*
 * Runs the OCR camera screen. onCreate binds the views and click handling, builds an orientation
 * manager on the main looper and applies the first flash mode; preview starts in a runnable posted
 * from onResume and stops in onPause. A successful capture disables clicks, then work moves to a
 * lazily created background HandlerThread, which saves the raw bytes, decodes a screen-sized
 * bitmap and rotates it by the EXIF plus device angle. That thread then overwrites the file, adds
 * it to the album and opens the image editor before finishing. Flash cycling, reference-line
 * toggling, gallery picking and capture each report an event to the OCR dependency, and onDestroy
 * quits the image thread.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.ImageUtils;
import com.nd.pptshell.ocr.R;
import com.nd.pptshell.ocr.camera.OrientationManager;
import com.nd.pptshell.ocr.camera.OrientationManagerImpl;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.ocr.service.ImageEditService;
import com.nd.pptshell.ocr.ui.fragment.CameraFragment;
import com.nd.pptshell.ocr.utils.ImageUtil;

/**
 * <p/>
 * 作用说明：打开相机
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mVReferenceLine;
    private RelativeLayout mRlTitleBar;
    private CameraFragment mCameraFragment;
    private ImageView mIvBack;
    private ImageView mIvFlash;
    private RelativeLayout mRlToolsBar;
    private ImageView mIvAlbum;
    private ImageView mIvCapture;
    private ImageView mIvReferenceLine;
    /**
     * Created on first use by getImageHandler on its own HandlerThread, and set back to null when
     * that thread is quit.
     */
    private Handler mImageHandler;
    // 闪光灯模式：自动、关闭、打开
    private final int[] FLASH_OPTIONS = new int[]{
            3,
            0,
            1};
    /**
     * Parallel to FLASH_OPTIONS: one index picks both the mode sent to the fragment and the icon
     * shown, so both arrays must keep the same length and order.
     */
    private final int[] FLASH_ICONS = new int[]{
            R.drawable.ocr_flash_auto,
            R.drawable.ocr_flash_off,
            R.drawable.ocr_flash_on};
    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS, kept in 0..length-1 by changeFlashMode after
     * initFlashMode seeds it with -1.
     */
    private int mCurrentFlash;
    /**
     * Creation time in whole seconds, sent only with the take-photo event.
     */
    private long mBeginTime;
    private Context mContext;
    private Handler mMainHandler;
    private OrientationManagerImpl mOrientationManager;

    /**
     * 启动CameraActivity
     */
    public static void start(Context context) {
        // A null context is rejected here with an explicit message instead of failing inside the
        // Intent or startActivity call.
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView looks up the views and the camera
        // fragment by id.
        setContentView(R.layout.ocr_activity_camera);
        initView();
        // initData must follow initView: initFlashMode calls mCameraFragment.setFlash and
        // mIvFlash.setImageResource, which would throw on null fields.
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mVReferenceLine = (FrameLayout) findViewById(R.id.v_reference_line);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvFlash = (ImageView) findViewById(R.id.iv_flash);
        mRlToolsBar = (RelativeLayout) findViewById(R.id.rl_tools_bar);
        mIvAlbum = (ImageView) findViewById(R.id.iv_album);
        mIvCapture = (ImageView) findViewById(R.id.iv_capture);
        mIvReferenceLine = (ImageView) findViewById(R.id.iv_reference_line);

        mIvBack.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        mIvAlbum.setOnClickListener(this);
        mIvCapture.setOnClickListener(this);
        mIvReferenceLine.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        mOrientationManager = new OrientationManagerImpl(this, mMainHandler);
        // The listener is registered here, and the manager is only resumed later from onResume.
        mOrientationManager.addOnOrientationChangeListener(mOrientationChangeListener);
        initFlashMode();
        mBeginTime = System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created on the main thread, so preview start and orientation resume run
        // as a later message on the main looper, not inside onResume itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCameraFragment.startPreview();
                mOrientationManager.resume();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview and orientation updates stop directly in onPause, not through a posted message.
        mCameraFragment.stopPreview();
        mOrientationManager.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grant result shows a toast; otherwise only request code 3073 is forwarded to
        // the fragment and every other code is ignored.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 3073:
                    mCameraFragment.dealRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;

                default:
                    break;
            }
        } else {
            showToast(getString(R.string.permission_exception_occurred));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when the helper's onClick returns false.
        if (!ClickResponseHelper.getInstance(mContext).onClick()) return;

        if (v == mIvBack) {
            finish();
        } else if (v == mIvFlash) {
            // The mode changes before the event is published, so the event carries the new flash
            // value.
            changeFlashMode();
            publishEvent(OcrDependency.EventTag.FLASH_MODE_CHANGE);
        } else if (v == mIvAlbum) {
            publishEvent(OcrDependency.EventTag.PICK_FROM_GALLERY);
            // The camera finishes after starting the album, so the album replaces this screen.
            AlbumActivity.start(this);
            finish();
        } else if (v == mIvCapture) {
            takePicture();
        } else if (v == mIvReferenceLine) {
            boolean isVisible = mVReferenceLine.getVisibility() == View.VISIBLE;
            // Toggles visibility, then swaps the icon; the event below runs after the toggle and
            // therefore reports the new state.
            mVReferenceLine.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            mIvReferenceLine.setImageResource(isVisible ?
                    R.drawable.ocr_show_line_selector : R.drawable.ocr_hide_line_selector);
            publishEvent(OcrDependency.EventTag.REFERENCE_LINE_MODE_CHANGE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background image thread if a capture ever created it.
        quitImageHandlerLooper();
    }

    private Handler getImageHandler() {
        // One thread is created on first use and reused for later posts until it is quit.
        if (mImageHandler == null) {
            HandlerThread imageThread = new HandlerThread("ImageHandlerThread");
            imageThread.start();
            mImageHandler = new Handler(imageThread.getLooper());
        }
        return mImageHandler;
    }

    /**
     * 结束HandlerThread线程，回收资源
     */
    private void quitImageHandlerLooper() {
        if (mImageHandler != null) {
            // quitSafely, on API 18 and later, lets messages already due finish; the older quit
            // drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mImageHandler.getLooper().quitSafely();
            } else {
                mImageHandler.getLooper().quit();
            }
            // Clearing the field lets a later getImageHandler call start a fresh thread.
            mImageHandler = null;
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // Clicks stay disabled while a capture is in flight; only onFailure enables them again,
        // because on success the activity finishes.
        setClickable(false);
        mCameraFragment.takePicture(new CameraFragment.OnTakePictureCallback() {
            @Override
            public void onShutter() {
            }

            @Override
            public void onSuccess(final byte[] data) {
                publishEvent(OcrDependency.EventTag.TAKE_PHOTO);
                // File writes, decoding and rotation run on the background thread, off the main
                // thread.
                getImageHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //保存原图
                        String originPath = new ImageEditService().getTakeImageSavePath(mContext);
                        ImageUtil.saveBitmap(data, originPath);
                        //读取图片的旋转角度
                        int orientation = ImageUtils.readPictureDegree(originPath);
                        //旋转角度
                        int rotate = mOrientationManager.getDeviceOrientation().getDegrees();
                        //按屏幕尺寸缩放图片
                        Bitmap bitmap = ImageUtil.getBitmapBySize(data,
                                DeviceUtil.getWidth(mContext), DeviceUtil.getHeight(mContext));
                        // Sum of EXIF and device angles, wrapped: EXIF 90 with device 270 gives
                        // 360 % 360 = 0 and no rotation; EXIF 90 with device 0 gives 90.
                        int angle = (orientation + rotate) % 360;
                        if (angle != 0) {
                            //手机旋转了的情况，会把图片转回来，校正图片的角度为0
                            Bitmap rotateBitmap = ImageUtil.rotate(bitmap, angle);
                            // Overwrites the raw bytes saved above with the rotated, screen-scaled
                            // image as JPEG at quality 80.
                            ImageUtil.saveBitmap(rotateBitmap, Bitmap.CompressFormat.JPEG, 80, originPath);
                            //保存到相册
                            ImageUtil.saveToAlbum(mContext, originPath);
                            // Both bitmaps are recycled only after the file is written.
                            bitmap.recycle();
                            rotateBitmap.recycle();
                        } else {
                            //角度为0，无需旋转
                            ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, originPath);
                            //保存到相册
                            ImageUtil.saveToAlbum(mContext, originPath);
                            bitmap.recycle();
                        }
                        //跳转到编辑图片页面
                        ImageEditActivity.start(mContext, originPath);
                        // The editor receives the path of the processed file, and the camera
                        // screen closes.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String errMsg) {
                // Enables clicks again so the user can retry the capture.
                setClickable(true);
            }
        });
    }

    /**
     * 初始化闪光灯模式
     */
    private void initFlashMode() {
        // Starting at -1 makes the first changeFlashMode land on index 0, the first option.
        mCurrentFlash = -1;
        changeFlashMode();
    }

    /**
     * 更改闪光灯模式
     */
    private void changeFlashMode() {
        mCurrentFlash++;
        // Cycles through the options: index 2 becomes 3 % 3 = 0.
        mCurrentFlash %= FLASH_OPTIONS.length;
        mCameraFragment.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        mIvFlash.setImageResource(FLASH_ICONS[mCurrentFlash]);
    }

    /**
     * 方向改变监听器
     */
    private OrientationManager.OnOrientationChangeListener mOrientationChangeListener = new OrientationManager.OnOrientationChangeListener() {
        @Override
        public void onOrientationChanged(OrientationManager orientationManager,
                                         OrientationManager.DeviceOrientation deviceOrientation) {

            // Rotating by the negative device angle over 500 ms counter-rotates the
            // reference-line, album and flash icons; back and capture are not rotated.
            mIvReferenceLine.animate().rotation(-deviceOrientation.getDegrees()).setDuration(500).start();
            mIvAlbum.animate().rotation(-deviceOrientation.getDegrees()).setDuration(500).start();
            mIvFlash.animate().rotation(-deviceOrientation.getDegrees()).setDuration(500).start();
        }
    };

    /**
     * 发送日志
     */
    private void publishEvent(OcrDependency.EventTag eventTag) {
        int orientation;
        int rotation = mOrientationManager.getDeviceOrientation().getDegrees();
        // 竖屏为2，横屏为1
        if (rotation == 0 || rotation == 180) {
            orientation = 2;
        } else {
            orientation = 1;
        }
        // mCurrentFlash is already in range, so this is the index plus one: 0 gives 1 and 2 gives
        // 3.
        int flashModeValue = mCurrentFlash % FLASH_OPTIONS.length + 1;
        // 显示参考线为1，隐藏为2
        int referenceLineMode = mVReferenceLine.getVisibility() == View.VISIBLE
                ? 1 : 2;
        // The orientation and mode codes are computed for every tag, but the gallery event passes
        // none of them.
        if (eventTag == OcrDependency.EventTag.TAKE_PHOTO) {
            getOcrDependency().onTakePhoto(orientation, flashModeValue, referenceLineMode, mBeginTime);
        } else if (eventTag == OcrDependency.EventTag.REFERENCE_LINE_MODE_CHANGE) {
            getOcrDependency().onReferenceLineModeChange(orientation, flashModeValue, referenceLineMode);
        } else if (eventTag == OcrDependency.EventTag.FLASH_MODE_CHANGE) {
            getOcrDependency().onFlashModeChange(orientation, flashModeValue, referenceLineMode);
        } else if (eventTag == OcrDependency.EventTag.PICK_FROM_GALLERY) {
            getOcrDependency().onPickFromGallery();
        }
    }
}
