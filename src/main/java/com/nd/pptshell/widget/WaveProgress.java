/*
 * Draws a circle outline, a fill clipped to the circle whose top edge is a sine wave at the
 * progress height, and the integer percentage. setProgress keeps progress within 0..max, and max
 * is at least 1, so onDraw never divides by zero. The frame runnable advances phase and reposts
 * itself every 40 ms while running is set. onResume starts the loop, and onPause or detaching from
 * the window stops it.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress that fills with a moving wave up to progress/max, with the percentage in the
 * middle. The wave moves between onResume() and onPause().
 */
public class WaveProgress extends View {

    private static final long FRAME_MS = 40;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int max = 100;
    private long progress;
    /**
     * Horizontal offset of the sine in radians; it grows by 0.2 each frame with no bound.
     */
    private float phase;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += 0.2f;
            invalidate();
            // The runnable reposts only while running, so clearing the flag ends the loop even if
            // a frame is executing at that moment.
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        circlePaint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        // A max below 1 becomes 1, which keeps the divisions in onDraw away from zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(long progress) {
        // Clamped against the current max, e.g. 150 with max 100 stores 100, and -5 stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void onResume() {
        // The guard stops a second onResume from starting a second frame loop, which would double
        // the wave speed.
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void onPause() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 4 px inset keeps the 4 px outline stroke inside the view.
        float r = size / 2f - 4;
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // level is the wave's baseline y: progress 0 puts it at the circle bottom cy+r, and
        // progress max at the top cy-r. With r=100 and progress 25 of 100, it sits 50 px above the
        // bottom.
        float level = cy + r - 2 * r * progress / max;
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        // The wave is sampled every 4 px across the diameter with an amplitude of 6% of r. Because
        // x/r*2π repeats every r px, two crests span the circle.
        for (float x = cx - r; x <= cx + r; x += 4) {
            wavePath.lineTo(x, level + (float) Math.sin(x / r * Math.PI * 2 + phase) * r * 0.06f);
        }
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, circlePaint);
        textPaint.setTextSize(r / 3);
        // Long integer division truncates, so 2 of 3 shows 66%. The baseline offset of a third of
        // the text size roughly centres the digits vertically.
        canvas.drawText(progress * 100 / max + "%", cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
