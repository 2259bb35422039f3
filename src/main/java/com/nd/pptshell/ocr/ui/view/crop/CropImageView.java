package com.nd.pptshell.ocr.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.nd.pptshell.ocr.utils.ImageUtil;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.IOException;

/**
 * A TransformImageView with a crop rectangle (in view coordinates, set by the crop frame over it):
 * the picture covers the rectangle and turns about its centre, and cropAndSaveImage saves what the
 * rectangle shows. Until a rectangle is set, the loaded picture's aspect ratio goes to the
 * CropBoundsChangeListener, so that the frame can take it.
 */
public class CropImageView extends TransformImageView {

    private final RectF mCropRect = new RectF();
    private CropBoundsChangeListener mCropBoundsChangeListener;

    public interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float cropRatio);
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /** The picture is put back on the new rectangle, as small as it can be while covering it. */
    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        setImageToWrapCropBounds(true, true);
    }

    @Override
    protected void placeImage() {
        if (!mCropRect.isEmpty()) {
            setImageToWrapCropBounds(true, true);
            return;
        }
        super.placeImage();
        if (mCropBoundsChangeListener != null) {
            Drawable drawable = getDrawable();
            mCropBoundsChangeListener.onCropAspectRatioChanged(
                    drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight());
        }
    }

    @Override
    protected float getRotationCentreX() {
        return mCropRect.isEmpty() ? super.getRotationCentreX() : mCropRect.centerX();
    }

    @Override
    protected float getRotationCentreY() {
        return mCropRect.isEmpty() ? super.getRotationCentreY() : mCropRect.centerY();
    }

    /**
     * Makes the picture cover the crop rectangle, so that a crop has no empty corners. reset: the
     * picture, at its current angle, is centred on the rectangle at the smallest scale that covers it.
     * Otherwise, with zoomIn, a picture that leaves part of the rectangle uncovered is centred on it
     * and scaled up just enough.
     */
    public void setImageToWrapCropBounds(boolean reset, boolean zoomIn) {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float centreX = mCropRect.centerX();
        float centreY = mCropRect.centerY();
        if (reset) {
            mCurrentMatrix.reset();
            mCurrentMatrix.postTranslate(centreX - width / 2, centreY - height / 2);
            mCurrentMatrix.postRotate(mCurrentAngle, centreX, centreY);
        } else if (!zoomIn || coverFactor(width, height) <= 1.0001f) {
            return;
        } else {
            float[] centre = {width / 2, height / 2};
            mCurrentMatrix.mapPoints(centre);
            mCurrentMatrix.postTranslate(centreX - centre[0], centreY - centre[1]);
        }
        float factor = coverFactor(width, height);
        mCurrentMatrix.postScale(factor, factor, centreX, centreY);
        setImageMatrix(mCurrentMatrix);
    }

    /**
     * How much the picture must grow about its centre to cover the crop rectangle: the crop corners,
     * in picture coordinates, as a share of the half width and half height (1 or less: covered).
     */
    private float coverFactor(float width, float height) {
        Matrix inverse = new Matrix();
        mCurrentMatrix.invert(inverse);
        float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
        inverse.mapPoints(corners);
        float factor = 0;
        for (int i = 0; i < corners.length; i += 2) {
            factor = Math.max(factor, Math.abs(corners[i] - width / 2) / (width / 2));
            factor = Math.max(factor, Math.abs(corners[i + 1] - height / 2) / (height / 2));
        }
        return factor;
    }

    /**
     * Saves what the crop rectangle shows, at the picture's own resolution, to the output Uri given
     * with the picture; the callback hears the result (offset of the crop in the turned picture, size).
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || mCropRect.isEmpty() || mOutputUri == null) {
            callback.onCropFailure(new IllegalStateException("no picture or crop rectangle"));
            return;
        }
        float scale = getCurrentScale();
        int width = Math.max(1, Math.round(mCropRect.width() / scale));
        int height = Math.max(1, Math.round(mCropRect.height() / scale));
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCurrentMatrix.mapRect(bounds);
        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(1 / scale, 1 / scale);
            canvas.translate(-mCropRect.left, -mCropRect.top);
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), mCurrentMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            if (!ImageUtil.saveBitmap(result, format, quality, mOutputUri.getPath())) {
                throw new IOException("cannot write " + mOutputUri);
            }
            callback.onBitmapCropped(mOutputUri, Math.round((mCropRect.left - bounds.left) / scale),
                    Math.round((mCropRect.top - bounds.top) / scale), width, height);
        } catch (Exception | OutOfMemoryError e) {
            callback.onCropFailure(e);
        }
    }
}
