/*
 * Follows one finger. Down and each move store the point, redraw the dot, and report the point as
 * clamped fractions of the view's size together with the milliseconds since the previous report.
 * Up or cancel hides the dot and sends onStopLaser. The coordinate fields x and y are shared
 * between the touch path and onDraw.
 */
package com.nd.pptshell.laser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.laser.inter.OnLaserPointListener;

/**
 * Draws the laser dot under the finger and reports each place to the listener, as fractions of
 * the view, with the milliseconds since the last report.
 */
public class LaserPointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLaserPointListener listener;
    private int laserWidth = 30;
    /**
     * A value of -1 in x or y means there is no dot. onDraw draws only when both are at least 0.
     */
    private float x = -1;
    private float y = -1;
    private long lastTime;

    public LaserPointView(Context context) {
        this(context, null);
    }

    public LaserPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setLaserPointListener(OnLaserPointListener listener) {
        this.listener = listener;
    }

    public void setLaserColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLaserWidth(int width) {
        laserWidth = width;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Setting lastTime to the down time makes the first report's interval 0 ms.
                lastTime = event.getEventTime();
                report(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                report(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing to -1 hides the dot on the next draw. The listener is told even when
                // the finger slid outside the view.
                x = -1;
                y = -1;
                invalidate();
                if (listener != null) {
                    listener.onStopLaser();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void report(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        invalidate();
        long now = event.getEventTime();
        // Before the first layout the width or height is 0, and dividing by it would give
        // non-finite fractions, so the report is skipped. The dot is still drawn.
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            // A finger beyond the edges gives fractions outside 0..1, so clamp holds them in
            // range. For example, on a 1080 px wide view, x = 540 gives 0.5 and x = 1200 gives 1.
            listener.onStartLaser(clamp(x / getWidth()), clamp(y / getHeight()), now - lastTime);
        }
        lastTime = now;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (x >= 0 && y >= 0) {
            canvas.drawCircle(x, y, laserWidth / 2f, paint);
        }
    }
}
