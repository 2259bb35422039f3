/*
 * Draws a dark grey disc in the view's centre and, while the view is selected, a green ring around
 * it. setSelected redraws so the ring follows the selection state.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled dot for a line thickness; ringed while selected.
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, so the dot stays round in a non-square view. In
        // a 40x60 view r is 20, the disc radius is 12, the ring radius 17 and the ring stroke 3.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.6f, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.15f);
            paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.85f, paint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
