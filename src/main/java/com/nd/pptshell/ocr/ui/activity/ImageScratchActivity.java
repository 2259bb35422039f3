/*
 * Lets the user scratch over an image given by file path, then saves the scratched mask and
 * returns a result to the caller. start puts the path in an intent and launches for a result.
 * initView wires widgets and listeners, and initData sizes the brush, loads the image into the
 * crop view and schedules a guide hint. When the image finishes loading, its size drives loadMask,
 * which either reuses the saved mask file or builds a fresh mask bitmap on a worker thread. Path
 * changes enable or disable the confirm and undo buttons, and confirming writes the mask through
 * the scratch view before finishing.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.ocr.R;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.ocr.service.ImageEditService;
import com.nd.pptshell.ocr.ui.view.BrushSizeView;
import com.nd.pptshell.ocr.ui.view.ScratchView;
import com.nd.pptshell.ocr.ui.view.crop.CropImageView;
import com.nd.pptshell.ocr.ui.view.crop.TransformImageView;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.util.List;

/**
 * 刮刮图像页面
 * <p>
 * 需要从外部传入图片地址，使用{@link #start(Activity, String)}方法启动当前Activity
 * <p>
 * 流程：
 * 1.读取图片原文件路径
 * 2.加载编辑文件，Mask文件不存在时生成Mask图
 * 3.点击确定时，保存结果并返回
 * </p>
 *
 */
public class ImageScratchActivity extends BaseImageEditActivity implements View.OnClickListener {

    private LinearLayout mLlBrushAdjustBar;
    private SeekBar mSbBrushSize;
    private BrushSizeView mBrushSizeView;
    private ImageView mIvEnsure;
    private ImageView mIvCancel;

    private ImageEditService mEditImageService;

    /**
     * Brush bounds in dp; initData converts them to pixels in MIN_BRUSH_WIDTH and MAX_BRUSH_WIDTH,
     * so the pixel fields stay zero until then.
     */
    private int MIN_BRUSH_WIDTH_DP = 10;
    private int MAX_BRUSH_WIDTH_DP = 80;

    private int MIN_BRUSH_WIDTH;
    private int MAX_BRUSH_WIDTH;

    private Handler mMainHandler;

    /**
     * Maps seek bar progress linearly onto the pixel brush range and reports the start and end
     * progress of each drag for statistics.
     */
    private SeekBar.OnSeekBarChangeListener mBrushSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        private int brushProgressWhenStart;

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, with a 30 px minimum and a 240 px maximum, progress 50 gives 30 + 210 *
            // 50 / 100 = 135, which is truncated to int before it is applied.
            float curBrushWidth = MIN_BRUSH_WIDTH + (MAX_BRUSH_WIDTH - MIN_BRUSH_WIDTH) * progress / 100f;
            setBrushWidth((int) curBrushWidth);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Remembered so that onStopTrackingTouch can report the before and after values of one
            // drag.
            brushProgressWhenStart = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            getOcrDataHelper().eventAdjustScratchBrushSize(brushProgressWhenStart, seekBar.getProgress());
        }
    };

    private ScratchView mScratchView;

    /**
     * Confirm and undo are enabled only while at least one path exists, so an empty scratch can
     * neither be saved nor undone.
     */
    private ScratchView.OnPathChangeListener mPathChangeListener = new ScratchView.OnPathChangeListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPathChange(List<ScratchView.PathInfo> pathInfoList) {
            if (pathInfoList.size() > 0) {
                mIvEnsure.setEnabled(true);
                mIvCancel.setEnabled(true);
            } else {
                mIvEnsure.setEnabled(false);
                mIvCancel.setEnabled(false);
            }
        }
    };

    private long mBeginTime;

    private CropImageView mIvImage;
    private ImageView mIvClose;
    private ImageView mIvCoat;
    private TextView mScratchGuideView;

    /**
     * Called once the crop view has loaded the image; the loaded width and height become the mask
     * size.
     */
    private TransformImageView.TransformImageListener mTransformImageListener = new TransformImageView.SimpleTransformImageListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLoadComplete(int width, int height) {
            loadMask(width, height);
        }
    };

    /**
     * Hides the guide hint. It is kept in a field so that a click on the coat icon can cancel the
     * pending hide with removeCallbacks.
     */
    private Runnable mHintRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            setScratchViewVisibility(View.GONE);
        }
    };

    public ImageScratchActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 启动当前Activity的方法
     *
     * @param context   必须传入
     * @param imagePath 必须传入图片地址
     */
    public static void start(Activity context, String imagePath) {
        // Bad arguments throw at once instead of launching a page with no image.
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        if (TextUtils.isEmpty(imagePath)) {
            throw new IllegalArgumentException("imagePath must be not null.");
        }
        Intent intent = new Intent(context, ImageScratchActivity.class);
        // The path travels under the "image_path" extra, and the page is started with request code
        // 0.
        intent.putExtra("image_path", imagePath);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ocr_activity_image_scratch;
    }

    @Override
    protected void initView() {
        mIvImage = (CropImageView) findViewById(R.id.iv_image);
        mScratchView = (ScratchView) findViewById(R.id.scratch_view);
        mBrushSizeView = (BrushSizeView) findViewById(R.id.brush_size_view);
        mSbBrushSize = (SeekBar) findViewById(R.id.sb_brush_size);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvCoat = (ImageView) findViewById(R.id.iv_coat);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
        mIvEnsure = (ImageView) findViewById(R.id.iv_ensure);
        mLlBrushAdjustBar = (LinearLayout) findViewById(R.id.ll_brush_adjust_bar);
        mScratchGuideView = (TextView) findViewById(R.id.tv_scratch_guide);

        mSbBrushSize.setOnSeekBarChangeListener(mBrushSizeChangeListener);
        mScratchView.setOnPathChangeListener(mPathChangeListener);
        // Returning false leaves the events to the scratch view for drawing. On press the listener
        // only hides the brush bar and records the start time; on release it publishes the scrawl
        // event.
        mScratchView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLlBrushAdjustBar.setVisibility(View.GONE);
                    // Stored in seconds, since the milliseconds are divided by 1000.
                    mBeginTime = System.currentTimeMillis() / 1000;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    publishEvent(OcrDependency.EventTag.SCRAWL_IMAGE);
                }
                return false;
            }
        });
        mIvImage.setTransformImageListener(mTransformImageListener);

        // Both stay disabled until the first path arrives through mPathChangeListener.
        mIvEnsure.setEnabled(false);
        mIvCancel.setEnabled(false);

        mIvClose.setOnClickListener(this);
        mIvCoat.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvEnsure.setOnClickListener(this);

        //关闭伸缩、移动、旋转功能
        mScratchView.setTranslateEnabled(false);
        mScratchView.setRotateEnabled(false);
        mScratchView.setScaleEnabled(false);

        //统计点击进入刮刮图页面
        getOcrDataHelper().eventEnterImageScratch();
    }

    @Override
    protected void initData() {
        // Bound to the main looper so that posted work, including the mask bitmap from the worker
        // thread, can touch views.
        mMainHandler = new Handler(Looper.getMainLooper());
        mEditImageService = new ImageEditService();
        // The conversion must come before setBrushWidth below, which reads these pixel bounds.
        MIN_BRUSH_WIDTH = DeviceUtil.dp2px(mContext, MIN_BRUSH_WIDTH_DP);
        MAX_BRUSH_WIDTH = DeviceUtil.dp2px(mContext, MAX_BRUSH_WIDTH_DP);

        // Starts at the midpoint width. Progress 50 maps through the listener formula to the same
        // midpoint, apart from rounding, so the bar matches the brush.
        setBrushWidth((MIN_BRUSH_WIDTH + MAX_BRUSH_WIDTH) / 2);
        mSbBrushSize.setProgress(50);

        // If the image cannot be loaded, an error result is set and the page closes; the return
        // skips scheduling the hint.
        try {
            mIvImage.setImageUri(Uri.fromFile(new File(mImagePath)),
                    Uri.fromFile(new File(mEditImageService.getEditImageSavePath(mContext))));
        } catch (Exception e) {
            setResultError(e);
            finish();
            return;
        }

        //进入页面300ms后，在刮刮图图标位置弹出提示，展示1500ms后消失
        mMainHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                int[] xy = new int[2];
                mIvCoat.getLocationOnScreen(xy);
                // The hint is shifted so its left edge sits 25 dp left of the icon's centre. For
                // example, an icon at x 600 with width 120, where 25 dp is 75 px, gives 600 + 60 -
                // 75 = 585.
                int left = xy[0] + (mIvCoat.getWidth() / 2) - DensityUtil.dip2px(mContext, 25);
                setScratchViewVisibility(View.VISIBLE);
                mScratchGuideView.setTranslationX(left);

                // A second delay hides the hint through mHintRunnable 1500 ms after it appears.
                mMainHandler.postDelayed(mHintRunnable, 1500);
            }
        }, 300);
    }

    /**
     * Keeps the size preview and the actual scratch brush at the same width.
     */
    public void setBrushWidth(int brushWidth) {
        mBrushSizeView.setBrushWidth(brushWidth);
        mScratchView.setBrushWidth(brushWidth);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when the helper's onClick returns true; otherwise nothing
        // happens.
        if (ClickResponseHelper.getInstance(mContext).onClick()) {
            if (v == mIvClose) {
                //关闭页面
                finish();
                getOcrDataHelper().eventExitImageScratchByClose();
            } else if (v == mIvCoat) {
                //切换笔刷大小adjustBar显示状态
                if (mScratchGuideView.getVisibility() == View.VISIBLE) {
                    // The pending hide is cancelled before the hint is hidden here, so it cannot
                    // run later.
                    mMainHandler.removeCallbacks(mHintRunnable);
                    setScratchViewVisibility(View.GONE);
                }

                // Toggles the brush bar, and the adjust event is logged only when the bar becomes
                // visible.
                mLlBrushAdjustBar.setVisibility(mLlBrushAdjustBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (mLlBrushAdjustBar.getVisibility() == View.VISIBLE) {
                    getOcrDataHelper().eventEnterAdjustScratchBrushSize();
                }
            } else if (v == mIvCancel) {
                //隐藏笔刷bar，清除刮刮
                mLlBrushAdjustBar.setVisibility(View.GONE);
                // Clears and logs only while paths exist, as tracked by the enabled state from the
                // path listener.
                if (mIvCancel.isEnabled()) {
                    mScratchView.clearScratch();
                    getOcrDataHelper().eventUnDoImageScratch();
                }
            } else if (v == mIvEnsure) {
                //隐藏笔刷bar，保存当前图像结果至文件
                mLlBrushAdjustBar.setVisibility(View.GONE);
                if (mIvEnsure.isEnabled()) {
                    // The mask is written to the same path that loadMask checks, so the next load
                    // reuses it. The result is set and the page closes in the callback, while the
                    // save statistic is logged when the request is made, whatever its outcome.
                    mScratchView.generateResultBitmap(mEditImageService.getMaskImageSavePath(mContext), new ScratchView.OnBitmapGenerateCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(String outputPath) {
                            setResultOK();
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            setResultError(new Throwable());
                            finish();
                        }
                    });
                    getOcrDataHelper().eventSaveImageScratch();
                }
            }
        }
    }

    /**
     * With no saved mask, a plain mask of the loaded image size in the mask background colour is
     * generated on a new thread and handed back to the main thread. Otherwise the existing file is
     * loaded, and a load failure ends the page with an error result.
     */
    private void loadMask(final int width, final int height) {
        // Read on the calling thread before the worker starts, so the worker only receives the
        // final int.
        final int maskBgColor = getResources().getColor(R.color.ocr_mask_bg_color);
        String maskPath = mEditImageService.getMaskImageSavePath(mContext);
        //加载刮刮图
        if (!new File(maskPath).exists()) {
            new Thread() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    final Bitmap maskBitmap = mEditImageService.generateMaskBitmap(width, height, maskBgColor);
                    // The bitmap is built off the main thread, but the view update is posted back
                    // through the main handler.
                    mMainHandler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            mScratchView.setImageBitmap(maskBitmap);
                        }
                    });
                }
            }.start();
        } else {
            try {
                // The saved mask file serves as both the input and the output URI.
                mScratchView.setImageUri(Uri.fromFile(new File(maskPath)), Uri.fromFile(new File(maskPath)));
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so neither the delayed hint nor
        // a posted mask update runs after destruction.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void publishEvent(OcrDependency.EventTag eventTag) {
        // The scratched percentage and the press time in seconds go to the dependency, and only
        // SCRAWL_IMAGE is forwarded.
        float percent = mScratchView.getScratchPercent();
        if (eventTag == OcrDependency.EventTag.SCRAWL_IMAGE) {
            getOcrDependency().onScrawlImage(percent, mBeginTime);
        }
    }

    private void setScratchViewVisibility(int visibility) {
        // Does nothing while finishing, when the view is absent, or when it already has the
        // requested visibility.
        if (!isFinishing() && mScratchGuideView != null
                && mScratchGuideView.getVisibility() != visibility) {
            mScratchGuideView.setVisibility(visibility);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back-exit statistic is logged after the default back handling.
        getOcrDataHelper().eventExitImageScratchByBack();
    }
}
