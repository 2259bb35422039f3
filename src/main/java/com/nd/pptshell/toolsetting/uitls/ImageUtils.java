/*
 * Paints a drawable into a new bitmap clipped to a rectangle whose two top corners are rounded,
 * optionally outlines that shape, and wraps the bitmap as a drawable.
 */
package com.nd.pptshell.toolsetting.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * Draws bg into a width x height drawable whose two top corners are rounded by cornerRadius,
     * with a stroke of strokeWidth (none when 0) in strokeColor.
     */
    public static Drawable makeTopLeftRightRoundDrawable(Context context, int width, int height, int cornerRadius,
                                                         int strokeWidth, int strokeColor, Drawable bg) {
        // Width and height must be positive, or Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float r = cornerRadius;
        Path path = new Path();
        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so r = 8 gives {8,8,8,8,0,0,0,0}: only the top corners are rounded.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        if (bg != null) {
            bg.setBounds(0, 0, width, height);
            bg.draw(canvas);
        }
        // Restoring lifts the clip before stroking, so the rounded shape does not cut the stroke;
        // along the bitmap edges half of its width still falls outside the bitmap.
        canvas.restore();
        if (strokeWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
