/*
 * Maps each touch through the inverse of the image matrix into mask pixels, then stamps the stroke
 * straight into the shown bitmap as overlapping white discs. The points and width of each finished
 * stroke are kept in mPathInfoList and passed to the listener. A copy of the bitmap from before
 * the first stroke is kept, so clearScratch can put it back. getScratchPercent counts the pixels
 * equal to the brush colour, and generateResultBitmap writes the current bitmap as PNG.
 */
package com.nd.pptshell.ocr.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nd.pptshell.ocr.ui.view.crop.GestureCropImageView;
import com.nd.pptshell.ocr.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scratch layer over the picture. It shows the mask (a bitmap of the picture's size, laid over
 * it the same way) and the finger paints it with an opaque white brush, covering the marks that
 * are not to be read. The strokes can be cleared until the mask is saved with generateResultBitmap.
 */
public class ScratchView extends GestureCropImageView {

    /**
     * getScratchPercent counts pixels equal to exactly this value, so pure white already in the
     * loaded mask counts as painted too.
     */
    static final int BRUSH_COLOR = 0xffffffff;

    /** One stroke: its points and brush width, in mask pixels. */
    public static class PathInfo {
        public final float width;
        public final List<PointF> points = new ArrayList<>();

        PathInfo(float width) {
            this.width = width;
        }
    }

    public interface OnPathChangeListener {
        void onPathChange(List<PathInfo> pathInfoList);
    }

    public interface OnBitmapGenerateCallback {
        void onSuccess(String outputPath);

        void onFailure();
    }

    private final List<PathInfo> mPathInfoList = new ArrayList<>();
    private PathInfo mCurrentPath;
    /**
     * The unpainted snapshot. It is taken on the first touch down after a load or a clear, and is
     * null until then.
     */
    private Bitmap mOriginal;
    private int mBrushWidth;
    /**
     * A row buffer reused by stamp. It only grows, and it is filled with the brush colour when it
     * is allocated, so every entry always holds that colour.
     */
    private int[] mRow = new int[0];
    private OnPathChangeListener mOnPathChangeListener;

    public ScratchView(Context context) {
        super(context);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushWidth(int brushWidth) {
        mBrushWidth = brushWidth;
    }

    public void setOnPathChangeListener(OnPathChangeListener listener) {
        mOnPathChangeListener = listener;
    }

    private Bitmap getBitmap() {
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getBitmap();
        // With no bitmap drawable the event is not consumed, so the rest of that gesture does not
        // come here.
        if (bitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Inverting the current matrix turns view coordinates into bitmap pixels, so the stroke
        // lands on the same picture pixels whatever the rotation or scale.
        Matrix inverse = new Matrix();
        mCurrentMatrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mOriginal == null) {
                    mOriginal = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                // setPixels needs a mutable bitmap, so an immutable one is swapped for a mutable
                // copy, which becomes the drawable that is painted.
                if (!bitmap.isMutable()) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    setImageBitmap(bitmap);
                }
                // The brush width is in view pixels; dividing by the scale gives mask pixels. For
                // example, a 30 px brush at scale 1.5 is 20 mask pixels wide, radius 10, so it
                // looks the same size on screen.
                mCurrentPath = new PathInfo(mBrushWidth / getCurrentScale());
                mCurrentPath.points.add(new PointF(point[0], point[1]));
                stamp(bitmap, point[0], point[1], mCurrentPath.width / 2);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke in progress, such as one after the stroke has ended, is
                // ignored.
                if (mCurrentPath != null) {
                    PointF last = mCurrentPath.points.get(mCurrentPath.points.size() - 1);
                    mCurrentPath.points.add(new PointF(point[0], point[1]));
                    stampLine(bitmap, last.x, last.y, point[0], point[1], mCurrentPath.width / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPath != null) {
                    // A cancelled stroke is kept just like a finished one; only completed strokes
                    // reach the list and the listener.
                    mPathInfoList.add(mCurrentPath);
                    mCurrentPath = null;
                    notifyPathChange();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void notifyPathChange() {
        if (mOnPathChangeListener != null) {
            mOnPathChangeListener.onPathChange(mPathInfoList);
        }
    }

    private void stampLine(Bitmap bitmap, float x0, float y0, float x1, float y1, float radius) {
        // Discs are spaced at most half a radius apart, or 1 px for a radius below 2, so the line
        // has no gaps. A 25 px move with radius 10 uses a 5 px step, giving ceil(25 / 5) = 5
        // stamps; the start point was already stamped, so i starts at 1.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(1, radius / 2)));
        for (int i = 1; i <= steps; i++) {
            stamp(bitmap, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, radius);
        }
    }

    /** Paints a disc of the brush colour, row by row. */
    private void stamp(Bitmap bitmap, float cx, float cy, float radius) {
        // Rows are clipped to the bitmap, so a disc near or past an edge paints only its inside
        // part.
        int top = Math.max(0, (int) Math.floor(cy - radius));
        int bottom = Math.min(bitmap.getHeight() - 1, (int) Math.ceil(cy + radius));
        for (int y = top; y <= bottom; y++) {
            // This is the half-width of the disc on row y. max(0) covers rows that floor and ceil
            // add just beyond the radius, which get a one-pixel span.
            float half = (float) Math.sqrt(Math.max(0, radius * radius - (y - cy) * (y - cy)));
            int left = Math.max(0, Math.round(cx - half));
            int right = Math.min(bitmap.getWidth() - 1, Math.round(cx + half));
            int length = right - left + 1;
            // The span is empty when the disc lies wholly left or right of the bitmap on this row.
            if (length <= 0) {
                continue;
            }
            if (mRow.length < length) {
                mRow = new int[length];
                Arrays.fill(mRow, BRUSH_COLOR);
            }
            bitmap.setPixels(mRow, 0, length, left, y, length, 1);
        }
    }

    /** Takes every stroke away: the mask is as it was loaded. */
    public void clearScratch() {
        // The mask is restored from a mutable copy, so later strokes can paint it; clearing the
        // snapshot makes the next stroke take a fresh one. With no stroke since loading, only the
        // list is cleared.
        if (mOriginal != null) {
            setImageBitmap(mOriginal.copy(Bitmap.Config.ARGB_8888, true));
            mOriginal = null;
        }
        mPathInfoList.clear();
        notifyPathChange();
    }

    /** The share of the mask painted with the brush, 0 to 100. */
    public float getScratchPercent() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return 0;
        }
        int width = bitmap.getWidth();
        int[] row = new int[width];
        long painted = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int color : row) {
                if (color == BRUSH_COLOR) {
                    painted++;
                }
            }
        }
        // Counts use a long, so large masks do not overflow; a 100x100 mask with 2500
        // brush-coloured pixels gives 25.
        return painted * 100f / ((long) width * bitmap.getHeight());
    }

    /** Saves the painted mask as PNG to outputPath. */
    public void generateResultBitmap(String outputPath, OnBitmapGenerateCallback callback) {
        Bitmap bitmap = getBitmap();
        // A missing bitmap and a failed save both lead to onFailure; the callback is called on the
        // calling thread before this returns.
        if (bitmap != null && ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, outputPath)) {
            callback.onSuccess(outputPath);
        } else {
            callback.onFailure();
        }
    }
}
