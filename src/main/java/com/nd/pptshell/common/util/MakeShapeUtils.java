package com.nd.pptshell.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;

/**
 * Builds shaped backgrounds as bitmaps: a background cut by a mask with a border, rounded
 * corners, circles cut out of an edge, and a half merged with its mirror image.
 */
public class MakeShapeUtils {

    private static Bitmap newBitmap(int width, int height) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    private static void draw(Canvas canvas, Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
    }

    private static int width(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : Math.max(d.getBounds().width(), d.getIntrinsicWidth());
    }

    private static int height(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : Math.max(d.getBounds().height(), d.getIntrinsicHeight());
    }

    /** The background inside the mask's shape, with the border on top. */
    public static Drawable makeShape(MakeShape shape) {
        Size view = shape.getViewSize();
        Size bg = shape.getBackgroundSize() != null ? shape.getBackgroundSize() : view;
        Size img = shape.getImgSize() != null ? shape.getImgSize() : view;
        Bitmap bitmap = newBitmap(view.getWidth(), view.getHeight());
        Canvas canvas = new Canvas(bitmap);
        draw(canvas, shape.getBgDrawable(), bg.getWidth(), bg.getHeight());
        if (shape.getMaskDrawable() != null) {
            Bitmap mask = newBitmap(img.getWidth(), img.getHeight());
            draw(new Canvas(mask), shape.getMaskDrawable(), img.getWidth(), img.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
        }
        draw(canvas, shape.getBorderDrawable(), img.getWidth(), img.getHeight());
        return new BitmapDrawable(shape.getContext().getResources(), bitmap);
    }

    /** The drawable at width x height with corners rounded by radius. */
    public static Drawable makeRoundCorner(Context context, Drawable drawable, int radius, int width, int height) {
        Bitmap src = newBitmap(width, height);
        draw(new Canvas(src), drawable, width, height);
        Bitmap out = newBitmap(width, height);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return new BitmapDrawable(context.getResources(), out);
    }

    /** The drawable with a circle of the radius around (x, y) cut out (made transparent). */
    public static Drawable pullOffCircle(Context context, Drawable drawable, float radius, float x, float y) {
        int w = width(drawable);
        int h = height(drawable);
        Bitmap out = newBitmap(w, h);
        Canvas canvas = new Canvas(out);
        draw(canvas, drawable, w, h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(x, y, radius, paint);
        return new BitmapDrawable(context.getResources(), out);
    }

    /**
     * A width x height drawable made of the left half and its mirror image on the right; the
     * middle band (overlap wide) is filled with the background so the halves' inner corners
     * leave no gap.
     */
    public static Drawable mergeDrawable(Context context, Drawable half, Drawable background, int overlap,
                                         int width, int height) {
        int halfWidth = width(half);
        Bitmap out = newBitmap(width, height);
        Canvas canvas = new Canvas(out);
        if (background != null && overlap > 0) {
            int left = width / 2 - overlap / 2;
            background.setBounds(left, 0, left + overlap, height);
            background.draw(canvas);
        }
        Bitmap left = newBitmap(halfWidth, height);
        draw(new Canvas(left), half, halfWidth, height);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.save();
        canvas.scale(-1, 1, width / 2f, 0);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.restore();
        return new BitmapDrawable(context.getResources(), out);
    }
}
