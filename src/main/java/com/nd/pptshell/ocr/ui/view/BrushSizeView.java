/*
 * Draws a filled, anti-aliased white circle at the centre of the view, whose diameter is the width
 * last passed to setBrushWidth; each new width redraws it.
 */
package com.nd.pptshell.ocr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the scratch brush's size: a white dot as wide as the brush, in the view's centre.
 */
public class BrushSizeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBrushWidth;

    public BrushSizeView(Context context) {
        this(context, null);
    }

    public BrushSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffffffff);
    }

    public void setBrushWidth(int brushWidth) {
        mBrushWidth = brushWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the brush width: a 40 px brush gives a circle of radius 20 at the
        // view's centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mBrushWidth / 2f, mPaint);
    }
}
