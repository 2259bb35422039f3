/*
 * Draws a download button's icon through ImageView and, only while its type is TYPE_PROGRESS, a
 * grey track ring with a blue arc over it. setType and setProgress each store their value and
 * invalidate, so the next onDraw reads both. Progress is kept while another type hides the ring.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A download button: its icon, and while downloading (type TYPE_PROGRESS) a ring that fills with
 * the progress (0-100).
 */
public class CircleProgressView extends ImageView {
    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_COMPLETE = 1;
    public static final int TYPE_PAUSED = 3;
    public static final int TYPE_PENDING = 4;
    public static final int TYPE_ERROR = 5;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mType = TYPE_PENDING;
    private int mProgress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp, so it is 6 px on a density-3 screen.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0-100, so 150 draws a full ring and -5 an empty one.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mType != TYPE_PROGRESS) {
            return;
        }
        // A stroke is centred on its path, so insetting by the full width keeps the whole ring
        // inside the view.
        float inset = mTrackPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 40 sweeps 144
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
