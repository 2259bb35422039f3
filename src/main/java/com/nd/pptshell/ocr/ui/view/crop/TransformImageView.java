package com.nd.pptshell.ocr.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView that places its picture with a matrix: fitted in the view's centre when the picture
 * or the view's size changes, then turned with postRotate. The picture is loaded from a file Uri,
 * with the Uri the edited picture is saved to.
 */
public class TransformImageView extends ImageView {

    /** A loaded picture is reduced (by halves) to at most this many pixels a side. */
    private static final int MAX_BITMAP_SIZE = 2048;

    protected final Matrix mCurrentMatrix = new Matrix();
    protected float mCurrentAngle;
    protected Uri mOutputUri;
    protected TransformImageListener mTransformImageListener;
    private Drawable mPlacedDrawable;

    public interface TransformImageListener {
        void onLoadComplete(int width, int height);

        void onRotate(float currentAngle, float deltaAngle);
    }

    public static class SimpleTransformImageListener implements TransformImageListener {
        @Override
        public void onLoadComplete(int width, int height) {
        }

        @Override
        public void onRotate(float currentAngle, float deltaAngle) {
        }
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /**
     * Loads the picture at input (a file Uri); output is where cropAndSaveImage writes the edited one.
     * The listener hears the loaded picture's size.
     */
    public void setImageUri(Uri input, Uri output) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getPath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_BITMAP_SIZE || options.outHeight / sample > MAX_BITMAP_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(input.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot read the picture " + input);
        }
        mOutputUri = output;
        setImageBitmap(bitmap);
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may call this before the fields are set.
        if (mCurrentMatrix != null && getWidth() > 0) {
            checkPlacement(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkPlacement(changed);
    }

    private void checkPlacement(boolean sizeChanged) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        if (drawable != mPlacedDrawable) {
            mPlacedDrawable = drawable;
            mCurrentAngle = 0;
            placeImage();
        } else if (sizeChanged) {
            placeImage();
        }
    }

    /** Fits the picture in the view's centre, turned by the current angle. */
    protected void placeImage() {
        Drawable drawable = getDrawable();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        mCurrentMatrix.reset();
        mCurrentMatrix.postScale(scale, scale);
        mCurrentMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        mCurrentMatrix.postRotate(mCurrentAngle, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mCurrentMatrix);
    }

    protected float getRotationCentreX() {
        return getWidth() / 2f;
    }

    protected float getRotationCentreY() {
        return getHeight() / 2f;
    }

    /** Turns the picture (clockwise for a positive angle) about the rotation centre and tells the listener. */
    public void postRotate(float deltaAngle) {
        if (deltaAngle == 0) {
            return;
        }
        mCurrentMatrix.postRotate(deltaAngle, getRotationCentreX(), getRotationCentreY());
        setImageMatrix(mCurrentMatrix);
        mCurrentAngle = normalizeAngle(mCurrentAngle + deltaAngle);
        if (mTransformImageListener != null) {
            mTransformImageListener.onRotate(mCurrentAngle, deltaAngle);
        }
    }

    /** The picture's angle, in (-180, 180]: four quarter turns bring it back to 0. */
    public float getCurrentAngle() {
        return mCurrentAngle;
    }

    static float normalizeAngle(float angle) {
        angle %= 360;
        if (angle > 180) {
            angle -= 360;
        } else if (angle <= -180) {
            angle += 360;
        }
        return angle;
    }

    /** How many view pixels one picture pixel spans now. */
    protected float getCurrentScale() {
        float[] values = new float[9];
        mCurrentMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
