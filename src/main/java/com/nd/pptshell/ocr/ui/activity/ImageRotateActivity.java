/*
 * Lets the user rotate an image inside a fixed crop frame and then crop and save it; when the edit
 * service reports a handwriting mask file, the mask is rotated and saved in step with the image.
 * initView wires the views, the crop frame and the click and touch handlers, and initData loads
 * the image and the mask and decides which view receives the rotate gesture. Every rotation
 * reaches mTransformImageListener, which makes the other view follow and updates the scale plate,
 * the angle text and the ensure button. Confirming runs cropAndSaveImage, then cropAndSaveMask
 * when a mask exists, and only then sets the result and finishes.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.ocr.R;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.ocr.service.ImageEditService;
import com.nd.pptshell.ocr.ui.view.ScalePlateRelativeLayout;
import com.nd.pptshell.ocr.ui.view.crop.CropImageView;
import com.nd.pptshell.ocr.ui.view.crop.GestureCropImageView;
import com.nd.pptshell.ocr.ui.view.crop.OverlayView;
import com.nd.pptshell.ocr.ui.view.crop.RotationDetector;
import com.nd.pptshell.ocr.ui.view.crop.SingleFingerRotationDetector;
import com.nd.pptshell.ocr.ui.view.crop.TransformImageView;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.text.DecimalFormat;

/**
 * OCR-图片旋转界面
 */
public class ImageRotateActivity extends BaseImageEditActivity implements View.OnClickListener {

    private GestureCropImageView mIvImage;
    private GestureCropImageView mIvMask;
    private CropImageView mIvScalePlate;
    private TextView mTvAdjustAngle;
    private ScalePlateRelativeLayout mRlScalePlateContainer;
    private OverlayView mOverlayView;

    private LinearLayout mLlBottomToolBar;
    private ImageView mIvClose;
    private ImageView mIvAnticlockwise90;
    private ImageView mIvClockwise90;
    private ImageView mIvEnsure;

    private ImageEditService mEditImageService; //图片编辑服务
    private DecimalFormat mDecimalFormat;
    /**
     * When true, the next onRotate turns the scale plate and refreshes the angle text. The
     * 90-degree buttons clear it, so the onRotate they cause skips the plate, and that same
     * callback sets the flag back to true.
     */
    private boolean mIsShouldRotateScalePlate; //其他原因触发的重绘不应旋转相位差图

    /**
     * Rejects a null activity or an empty path, puts the path under the extra key "image_path" and
     * starts the screen for a result with request code 0.
     */
    public static void start(Activity context, String imagePath) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }

        if (TextUtils.isEmpty(imagePath)) {
            throw new IllegalArgumentException("imagePath must be not null.");
        }

        Intent intent = new Intent(context, ImageRotateActivity.class);
        intent.putExtra("image_path", imagePath);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ocr_activity_image_rotate;
    }

    @Override
    protected void initView() {
        mIvImage = (GestureCropImageView) findViewById(R.id.iv_image);
        mIvMask = (GestureCropImageView) findViewById(R.id.iv_mask);
        mIvScalePlate = (CropImageView) findViewById(R.id.iv_scale_plate);
        mTvAdjustAngle = (TextView) findViewById(R.id.tv_adjust_angle);
        mRlScalePlateContainer = (ScalePlateRelativeLayout) findViewById(R.id.rl_scale_plate_container);
        mOverlayView = (OverlayView) findViewById(R.id.overlay_view);
        mLlBottomToolBar = (LinearLayout) findViewById(R.id.ll_bottom_tool_bar);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvAnticlockwise90 = (ImageView) findViewById(R.id.iv_anticlockwise_90);
        mIvClockwise90 = (ImageView) findViewById(R.id.iv_clockwise_90);
        mIvEnsure = (ImageView) findViewById(R.id.iv_ensure);
        //图片
        mIvImage.setTranslateEnabled(false);
        mIvImage.setScaleEnabled(false);
        mIvImage.setCropBoundsChangeListener(mCropBoundsChangeListener);
        //字迹遮罩
        mIvMask.setTranslateEnabled(false);
        mIvMask.setScaleEnabled(false);
        mIvMask.setCropBoundsChangeListener(mCropBoundsChangeListener);
        //裁剪框
        mOverlayView.setFreestyleCropEnabled(false);
        mOverlayView.setDimmedColor(getResources().getColor(R.color.ocr_crop_color_default_dimmed));
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setCropFrameColor(getResources().getColor(R.color.ocr_crop_color_default_crop_frame));
        mOverlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        mOverlayView.setShowCropGrid(false);
        // Whenever the crop frame moves, the image, the mask (only if it exists) and the scale
        // plate container are all repositioned to the same rectangle, keeping the three aligned.
        mOverlayView.setOverlayViewChangeListener(new OverlayView.OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                mIvImage.setCropRect(cropRect);
                if (isMaskVisible()) {
                    mIvMask.setCropRect(cropRect);
                }
                mRlScalePlateContainer.updatePosition(cropRect);
            }
        });
        // Confirming stays disabled until onRotate reports an angle other than zero.
        mIvEnsure.setEnabled(false);
        // 注册点击事件
        mIvClose.setOnClickListener(this);
        mIvAnticlockwise90.setOnClickListener(this);
        mIvClockwise90.setOnClickListener(this);
        mIvEnsure.setOnClickListener(this);
        // 旋转事件
        mIvImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    publishEvent(OcrDependency.EventTag.ROTATE_IMAGE);
                }
                return false;
            }
        });
        //统计 - 进入图片旋转页
        getOcrDataHelper().eventEnterImageRotate();
    }

    @Override
    protected void initData() {
        mEditImageService = new ImageEditService();
        //初始化图片
        if (!TextUtils.isEmpty(mImagePath)) {
            try {
                // The image file is loaded together with the edit save path from the service; if
                // loading throws, an error result is set and the screen finishes.
                mIvImage.setImageUri(Uri.fromFile(new File(mImagePath)), Uri.fromFile(new File(mEditImageService.getEditImageSavePath(mContext))));
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        }

        //初始化字迹遮罩
        boolean isMaskVisible = isMaskVisible();
        if (isMaskVisible) {
            String maskPath = mEditImageService.getMaskImageSavePath(mContext);
            File maskFile = new File(maskPath);
            try {
                // The same mask file is passed as both Uris.
                mIvMask.setImageUri(Uri.fromFile(maskFile), Uri.fromFile(maskFile));
            } catch (Exception e) {
                setResultError(e);
                finish();
                return;
            }
            // With a mask, only the mask view takes the rotate gesture and feeds onRotate, and the
            // image is turned there by the same delta, so the two never receive competing
            // gestures.
            mIvMask.setTransformImageListener(mTransformImageListener);
            mIvMask.setRotateEnabled(true);
            mIvImage.setRotateEnabled(false);
        } else {
            //字迹遮罩不存在的话，需要隐藏遮罩视图，给图片启用旋转手势
            mIvMask.setVisibility(View.GONE);
            // Without a mask the image owns both the gesture and the listener.
            mIvImage.setRotateEnabled(true);
            mIvImage.setTransformImageListener(mTransformImageListener);
        }

        mIvScalePlate.setImageResource(R.drawable.ocr_scale_plate);
        mIsShouldRotateScalePlate = true;
        // The angle text starts at the formatted value of 0, i.e. "0.00".
        setAdjustAngleText(0);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever the shared click helper returns false.
        if (!ClickResponseHelper.getInstance(mContext).onClick()) {
            return;
        }

        if (v == mIvClose) { //关闭
            finish();

            //统计 - 退出图片旋转页（按钮关闭）
            getOcrDataHelper().eventExitImageRotateByClose(mIvImage.getCurrentAngle());
        } else if (v == mIvAnticlockwise90) { //逆时针旋转90度
            mIsShouldRotateScalePlate = false; //顺时/逆时旋转90度由此处触发，不需要额外旋转相位差图
            // The button rotates whichever view owns the gesture, and its listener then brings the
            // image or the scale plate along.
            postRotate(-90);
            // A quarter turn swaps the frame's width and height, so the target ratio is inverted,
            // e.g. 4/3 becomes 0.75.
            mOverlayView.setTargetAspectRatio(1 / mOverlayView.getTargetAspectRatio());
            publishEvent(OcrDependency.EventTag.ROTATE_IMAGE);

        } else if (v == mIvClockwise90) { //顺时针旋转90度
            mIsShouldRotateScalePlate = false; //顺时/逆时旋转90度由此处触发，不需要额外旋转相位差图
            postRotate(90);
            // Same inversion as the anticlockwise case: two quarter turns in either direction
            // restore the original ratio.
            mOverlayView.setTargetAspectRatio(1 / mOverlayView.getTargetAspectRatio());
            publishEvent(OcrDependency.EventTag.ROTATE_IMAGE);

        } else if (v == mIvEnsure) { //确定
            cropAndSaveImage();

            //统计 - 保存图片旋转操作条目
            getOcrDataHelper().eventSaveImageRotate(mIvImage.getCurrentAngle());
        }
    }

    /**
     * 场景：触发 90度旋转
     */
    private void postRotate(float deltaAngle) {
        // Rotates the view that carries mTransformImageListener so that onRotate keeps the other
        // views in step.
        if (isMaskVisible()) {
            mIvMask.postRotate(deltaAngle);
        } else {
            mIvImage.postRotate(deltaAngle);
        }
    }

    /**
     * Registered on both the image and the mask, so whichever reports a crop aspect ratio sets the
     * overlay's target ratio.
     */
    private CropImageView.CropBoundsChangeListener mCropBoundsChangeListener = new CropImageView.CropBoundsChangeListener() {
        @Override
        public void onCropAspectRatioChanged(float cropRatio) {
            mOverlayView.setTargetAspectRatio(cropRatio);
        }
    };

    /**
     * Runs on each rotation of the view that owns the listener, the mask when it exists and
     * otherwise the image.
     */
    protected TransformImageView.TransformImageListener mTransformImageListener = new TransformImageView.SimpleTransformImageListener() {
        @Override
        public void onRotate(float currentAngle, float deltaAngle) {

            RotationDetector rotationDetector;
            //场景：右下角的旋转
            if (isMaskVisible()) { //字迹遮罩存在的话，需要使用遮罩做旋转动画
                // With a mask, the image follows the mask by the same delta, and the detector read
                // for the angle text is the mask's, since that view received the gesture.
                mIvMask.setImageToWrapCropBounds(false, true);
                mIvImage.postRotate(deltaAngle);
                rotationDetector = mIvMask.getRotateDetector();
            } else {//字迹遮罩不存在的话，需要保留原图做旋转动画
                rotationDetector = mIvImage.getRotateDetector();
            }
            //无需重置裁剪边框位置
            mIvImage.setImageToWrapCropBounds(false, true);
            //角度不为0度时，才允许裁剪保存
            mIvEnsure.setEnabled(currentAngle != 0);
            //场景：右下角的旋转 和 90度旋转
            if (mIsShouldRotateScalePlate) {
                mIvScalePlate.postRotate(deltaAngle);
                // The angle text changes only when the detector is a SingleFingerRotationDetector,
                // and shows that detector's accumulated angle; the instanceof test already
                // excludes null.
                if (rotationDetector != null && rotationDetector instanceof SingleFingerRotationDetector){
                    setAdjustAngleText(((SingleFingerRotationDetector) rotationDetector).getCurrentAngle());
                }
            } else {
                mIsShouldRotateScalePlate = true;
            }
        }
    };

    /**
     * The formatter is created on first use and reused; the pattern always shows two decimals,
     * e.g. 3.5 becomes "3.50" and -0.1 becomes "-0.10".
     */
    private void setAdjustAngleText(float angle) {
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat("0.00");
        }
        String formattedAngle = mDecimalFormat.format(angle);
        mTvAdjustAngle.setText(getString(R.string.ocr_adjust_angle_text, formattedAngle));
    }

    /**
     * Asks the service on every call instead of caching, so it needs mEditImageService, which
     * initData creates.
     */
    private boolean isMaskVisible() {
        return mEditImageService.isMaskBitmapExist(mContext);
    }

    private void cropAndSaveImage() {
        //图片裁剪
        mIvImage.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                if (isMaskVisible()) {
                    cropAndSaveMask();//字迹裁剪
                } else {
                    setResultOK();
                    finish();
                }
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                setResultError(t);
                finish();
            }
        });
    }

    private void cropAndSaveMask() {
        // The mask is saved as PNG; this is the last step, so success sets the OK result and
        // closes the screen.
        mIvMask.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                setResultOK();
                finish();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                setResultError(t);
                finish();
            }
        });
    }

    private void publishEvent(OcrDependency.EventTag eventTag) {
        // 获取当前角度, 在旋转过程结束时
        float angle = mIvImage.getCurrentAngle();
        // Only ROTATE_IMAGE is forwarded to the dependency; any other tag is ignored.
        if (eventTag == OcrDependency.EventTag.ROTATE_IMAGE) {
            //统计 - 旋转图片操作
            getOcrDependency().onRotateImage(angle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit angle is read after super.onBackPressed has requested finishing, and the view
        // still holds it at that point.
        float angle = mIvImage.getCurrentAngle();
        //统计 - 退出图片旋转页（按钮返回）
        getOcrDataHelper().eventExitImageRotateByBack(angle);
    }
}
