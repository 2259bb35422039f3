/*
 * Paints a circular patch of the supplied bitmap, enlarged about the touch point, and turns a
 * short touch into a click. Callers set the bitmap (and optionally the factor), then call open()
 * to show the view. Each move event shifts the lens centre (cx, cy) and redraws, and onDraw maps
 * that view point into bitmap pixels. closed() hides the view and drops the bitmap, so a later
 * open() draws nothing until setBitmap is called again. The lens keeps its last position across
 * close and open.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The casting magnifier: a round lens that the finger drags over a screenshot of the cast screen,
 * showing it enlarged by the factor; a tap (without dragging) calls the click listener.
 */
public class SPMagnifyingGlassView extends View {

    public interface AfterCreateListener {
        void afterListener();
    }

    /**
     * FILTER_BITMAP_FLAG smooths the enlarged pixels. The paint is shared with the ring, so onDraw
     * switches it to stroke for the ring and back to FILL afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path lens = new Path();
    private HackImageView imageView;
    private OnClickListener listener;
    private AfterCreateListener afterCreateListener;
    private Bitmap bitmap;
    private float factor = 2f;
    /**
     * -1 marks a lens that has not been placed yet; the first draw centres it in the view.
     */
    private float cx = -1;
    private float cy = -1;
    private float downX;
    private float downY;
    /**
     * Set once the finger strays more than 10 px from the down point, and kept until the next
     * ACTION_DOWN.
     */
    private boolean moved;

    public SPMagnifyingGlassView(Context context) {
        super(context);
        setVisibility(GONE);
        // Drawing goes through a software layer, so the circular clipPath in onDraw is applied in
        // software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The cast screen's picture, which the lens lies over. */
    public void setImageview(HackImageView imageView) {
        this.imageView = imageView;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setAfterCreateListener(AfterCreateListener afterCreateListener) {
        this.afterCreateListener = afterCreateListener;
    }

    public void setFactor(float factor) {
        this.factor = factor;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Only shows the view and notifies; the bitmap must already be set or onDraw returns at once.
     */
    public void open() {
        setVisibility(VISIBLE);
        if (afterCreateListener != null) {
            afterCreateListener.afterListener();
        }
    }

    public void closed() {
        setVisibility(GONE);
        bitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // |= keeps a drag a drag: moving 12 px away and back to 2 px still ends without a
                // click. The lens follows every move, even inside the 10 px slop.
                moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > 10;
                cx = event.getX();
                cy = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    listener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE and
        // UP events that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 0 would make sx and sy below divide by zero.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        if (cx < 0) {
            cx = getWidth() / 2f;
            cy = getHeight() / 2f;
        }
        // The lens radius is a fifth of the shorter side, e.g. 200 on a 1000x1920 view.
        float r = Math.min(getWidth(), getHeight()) / 5f;
        lens.reset();
        lens.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(lens);
        // sx and sy convert view coordinates to bitmap pixels, so the lens treats the bitmap as
        // stretched over the whole view.
        float sx = bitmap.getWidth() / (float) getWidth();
        float sy = bitmap.getHeight() / (float) getHeight();
        // The source square has half-side r/factor and is drawn into a 2r square. With r=200 and
        // factor 2, a 200 px wide patch of the view, scaled by sx and sy into bitmap pixels, fills
        // the 400 px lens, i.e. it is doubled.
        float half = r / factor;
        android.graphics.Rect src = new android.graphics.Rect((int) ((cx - half) * sx), (int) ((cy - half) * sy),
                (int) ((cx + half) * sx), (int) ((cy + half) * sy));
        canvas.drawBitmap(bitmap, src, new RectF(cx - r, cy - r, cx + r, cy + r), paint);
        // restore drops the clip before the ring is drawn, so the 4 px stroke is not cut in half
        // by the circle it outlines.
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
