/*
 * Draws a half-transparent black disc filling the view and a white wedge over it that grows
 * clockwise from 12 o'clock with the progress. setProgress clamps to 0-100 and invalidates.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress (0-100) as a filling pie over a translucent disc.
 */
public class PieProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public PieProgressView(Context context) {
        this(context, null);
    }

    public PieProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(Color.argb(0x80, 0, 0, 0));
        mPiePaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the whole view, so a view that is not square draws an ellipse.
        mOval.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(mOval, mBackPaint);
        // useCenter true draws a wedge to the centre; progress 25 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, true, mPiePaint);
    }
}
