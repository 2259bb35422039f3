/*
 * Decodes the picture once when built. Each draw fills a light grey background, then draws the
 * bitmap unscaled at the centre of the bounds. If decoding gives null, only the background is
 * drawn.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder for images still loading: a light background with the given picture centred at
 * its own size, so it is not stretched to the image view.
 */
public class GlidePlaceholderDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap mBitmap;

    public GlidePlaceholderDrawable(Resources res, int resId) {
        mBitmap = BitmapFactory.decodeResource(res, resId);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // drawColor fills the canvas's whole clip, not just the bounds, and ignores mPaint, so
        // alpha and colour filter act only on the bitmap.
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        if (mBitmap != null) {
            // For bounds of 200 by 100 and a 40 by 40 bitmap, left is 80 and top is 30.
            float left = bounds.left + (bounds.width() - mBitmap.getWidth()) / 2f;
            float top = bounds.top + (bounds.height() - mBitmap.getHeight()) / 2f;
            canvas.drawBitmap(mBitmap, left, top, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
