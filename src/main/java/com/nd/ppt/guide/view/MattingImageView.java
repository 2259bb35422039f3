/*
 * An ImageView that paints its drawable stretched to the view and cuts transparent holes in it,
 * one per ViewLayoutInfo given to startMattingShape, in the shape chosen by setCutType. onDraw
 * paints the drawable into an offscreen layer. For each hole it then draws a white shape on a
 * view-sized mask from createMask and blends the mask in with DST_OUT, which erases the layer
 * under the shape. Shape settings are read at draw time, so they take effect on the next draw,
 * such as the one startMattingShape triggers.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * FileName : MattingImageView
 * Description : 可自定义镂空的ImageView
 */
public class MattingImageView extends ImageView {

    @SuppressWarnings("unused")
    private static final String TAG = MattingImageView.class.getSimpleName();
    /**
     * DST_OUT keeps destination pixels only where the source is transparent, so opaque mask pixels
     * erase the image under them.
     */
    private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public enum CutType {
        CIRCLE, RECT, ROUND_RECT, OVAL;

        CutType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    protected Context mContext;
    private WeakReference<Bitmap> mWeakBitmap;
    private Paint mPaint;

    // 镂空形状
    private Enum cutType = CutType.RECT;
    // 圆角大小
    private int roundRadius;
    // 圆形镂空的偏移与半径增量
    private int offsetX;
    private int offsetY;
    private int offsetRadius;
    // 镂空坐标、宽高
    private List<ViewLayoutInfo> cutOutViewInfoList;

    public MattingImageView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MattingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MattingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The software layer type makes this view, including its saveLayer and mask blending,
        // render in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void invalidate() {
        mWeakBitmap = null;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The offscreen layer limits DST_OUT to this view's own pixels. Without it, the holes
            // could erase whatever was already drawn under this view on the same canvas.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            try {
                Bitmap bitmap = mWeakBitmap != null ? mWeakBitmap.get() : null;
                // The bitmap is recycled at the end of every complete draw, so this branch runs
                // each time and paints the drawable straight onto the layer. The bitmap itself
                // stays blank.
                if (bitmap == null || bitmap.isRecycled()) {
                    Drawable drawable = getDrawable();
                    if (null != drawable) {
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        // 图片直接绘制到图层上，随后被遮罩镂空
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(canvas);
                        mWeakBitmap = new WeakReference<Bitmap>(bitmap);
                    }
                }
                mPaint.reset();
                mPaint.setFilterBitmap(false);
                mPaint.setXfermode(sXfermode);
                // 镂空依附部分
                if (null != cutOutViewInfoList && cutOutViewInfoList.size() > 0) {
                    for (ViewLayoutInfo viewLayoutInfo : cutOutViewInfoList) {
                        // Each hole allocates a full view-sized ARGB_8888 mask at 4 bytes per
                        // pixel, so a 1080x1920 view needs about 8 MB per mask, freed by recycle
                        // right after use.
                        Bitmap mask = createMask(viewLayoutInfo.getX(), viewLayoutInfo.getY(), viewLayoutInfo.getWidth(), viewLayoutInfo.getHeight());
                        canvas.drawBitmap(mask, 0.0f, 0.0f, mPaint);
                        mask.recycle();
                    }
                }
                // With no drawable there is nothing under the holes, so the method returns here;
                // the finally block still restores the layer.
                if (bitmap == null) {
                    return;
                }
                mPaint.setXfermode(null);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, mPaint);
                bitmap.recycle();
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError from the bitmap allocations drops the rest of this frame and
                // requests a GC; the finally block keeps the canvas save count balanced.
                System.gc();
            } finally {
                canvas.restoreToCount(sc);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public Bitmap createMask(float x, float y, float width, float height) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, config);
        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Coordinates are in this view's pixels: x=20, y=40, width=100, height=60 gives the rect
        // (20,40)-(120,100).
        RectF rectF = new RectF(x, y, x + width, y + height);
        // cutType is compared by identity with the CutType constants, so any other Enum passed to
        // setCutType falls through to the rectangle branch.
        if (cutType == CutType.RECT) {
            canvas.drawRect(rectF, paint);
        } else if (cutType == CutType.ROUND_RECT) {
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        } else if (cutType == CutType.CIRCLE) {
            // The radius is half the shorter side. Width 100 and height 60 give radius 30 and
            // centre (x+30, y+30) before offsets, so in a wide area the circle sits against the
            // left edge rather than in the middle.
            float radius = width <= height ? width / 2 : height / 2;
            // The offsets move the centre and widen the radius; all are 0 unless set.
            canvas.drawCircle(x + radius + offsetX, y + radius + offsetY, radius + offsetRadius, paint);
        } else if (cutType == CutType.OVAL) {
            // 椭圆
            canvas.drawOval(rectF, paint);
        } else {
            // 默认矩形
            canvas.drawRect(rectF, paint);
        }
        return bitmap;
    }

    /**
     * 设置镂空类型
     * @param cutType
     */
    public void setCutType(Enum cutType) {
        this.cutType = cutType;
    }

    /**
     * 设置圆角大小
     * @param radius
     */
    public void setRoundRadius(int radius) {
        this.roundRadius = radius;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetRadius(int offsetRadius) {
        this.offsetRadius = offsetRadius;
    }

    /**
     * 开启镂空绘制
     * @param infos
     */
    public void startMattingShape(ViewLayoutInfo... infos) {
        if (null != infos) {
            // Arrays.asList wraps the varargs array without copying it. Calling with no arguments
            // gives an empty list and clears every hole, while an explicit null array keeps the
            // previous holes.
            this.cutOutViewInfoList = Arrays.asList(infos);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWeakBitmap != null && mWeakBitmap.get() != null) {
            mWeakBitmap.get().recycle();
            mWeakBitmap.clear();
        }
    }

}
