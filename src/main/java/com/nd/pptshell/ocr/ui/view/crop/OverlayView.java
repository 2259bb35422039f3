/*
 * Works out a centred crop rectangle of the target width-to-height ratio that fits inside the
 * padded area, and redoes it whenever the ratio or the view size changes, once both are known.
 * Each new rectangle is passed to the listener as a copy and redrawn. onDraw dims the four strips
 * around the rectangle, then draws the optional thirds grid and frame line over it. The view
 * handles no touches, so the rectangle changes only through layout and setTargetAspectRatio.
 */
package com.nd.pptshell.ocr.ui.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over the picture: the largest rectangle of the target aspect ratio inside the
 * view's padding, centred, with the area around it dimmed, an optional frame line and 3x3 grid.
 * The frame is fixed (freestyle crop is switched off by the screens). Each new rectangle goes
 * to the OverlayViewChangeListener.
 */
public class OverlayView extends View {

    /**
     * This stays empty until a layout with a positive ratio; while it is empty, onDraw draws
     * nothing.
     */
    private final RectF mCropViewRect = new RectF();
    /**
     * Width over height. It is 0 until set, and then no rectangle is laid out.
     */
    private float mTargetAspectRatio;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid;
    private final Paint mDimmedPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private OverlayViewChangeListener mOverlayViewChangeListener;

    public interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default dim is half-transparent black; setDimmedColor replaces it.
        mDimmedPaint.setColor(0x80000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xffffffff);
        mGridPaint.setColor(0x80ffffff);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mOverlayViewChangeListener = listener;
    }

    /** A freestyle frame is not offered; the screens switch it off. */
    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
    }

    public void setDimmedColor(int color) {
        mDimmedPaint.setColor(color);
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        mShowCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
        invalidate();
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /** Width over height of the frame; the frame is laid out again at once if the view has a size. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // Before the first layout the width is 0, so onSizeChanged lays the frame out later
        // instead.
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no ratio yet, layout waits for setTargetAspectRatio.
        if (mTargetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        // When the padding leaves no room or no ratio is set, the previous rectangle stays and the
        // listener is not called.
        if (width <= 0 || height <= 0 || mTargetAspectRatio <= 0) {
            return;
        }
        // When the area is wider than the ratio, the frame takes the full height and is centred
        // across. A 1000x500 area with ratio 1 gives a 500x500 frame from left+250 to left+750.
        if (width / height > mTargetAspectRatio) {
            float frameWidth = height * mTargetAspectRatio;
            mCropViewRect.set(left + (width - frameWidth) / 2, top, left + (width + frameWidth) / 2, top + height);
        } else {
            // Otherwise the frame takes the full width and is centred down. A 600x900 area with
            // ratio 4/3 gives height 450, from top+225 to top+675.
            float frameHeight = width / mTargetAspectRatio;
            mCropViewRect.set(left, top + (height - frameHeight) / 2, left + width, top + (height + frameHeight) / 2);
        }
        notifyCropRect();
    }

    private void notifyCropRect() {
        if (mOverlayViewChangeListener != null) {
            // A copy is passed so that the listener cannot move the frame by changing the
            // rectangle it gets.
            mOverlayViewChangeListener.onCropRectUpdated(new RectF(mCropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        RectF r = mCropViewRect;
        // The top and bottom strips span the full width. The side strips cover only the rows
        // between them, so no corner is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), r.top, mDimmedPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mDimmedPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mDimmedPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mDimmedPaint);
        if (mShowCropGrid) {
            // i = 1 and 2 give two vertical and two horizontal lines, at one third and two thirds
            // of the frame.
            for (int i = 1; i < 3; i++) {
                float gx = r.left + r.width() * i / 3;
                float gy = r.top + r.height() * i / 3;
                canvas.drawLine(gx, r.top, gx, r.bottom, mGridPaint);
                canvas.drawLine(r.left, gy, r.right, gy, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            // The frame is drawn last, over the grid ends; the stroke is centred on the
            // rectangle's edge.
            canvas.drawRect(r, mFramePaint);
        }
    }
}
