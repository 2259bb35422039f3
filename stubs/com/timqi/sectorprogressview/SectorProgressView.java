// Stand-in for sectorprogressview (not served): draws a pie sector for a percentage.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SectorProgressView extends View {
    private final Paint mBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    /**
     * The background and foreground colours are fixed here and the XML attributes go unread,
     * unlike the library view, which takes its colours, percent and start angle from them.
     */
    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBg.setColor(Color.LTGRAY);
        mFg.setColor(Color.rgb(0x2E, 0x8B, 0xEF));
    }

    public void setPercent(float percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(mRect, mBg);
        canvas.drawArc(mRect, -90, 3.6f * mPercent, true, mFg);
    }
}
