package com.nd.pptshell.ocr.ui.view.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A CropImageView that one finger turns about the crop centre (rotate on). Dragging and pinching
 * are switched off by the screens. After each gesture the picture is made to cover the crop
 * rectangle again.
 */
public class GestureCropImageView extends CropImageView {

    private boolean mRotateEnabled = true;
    private SingleFingerRotationDetector mRotateDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRotateDetector = new SingleFingerRotationDetector(new RotationDetector.OnRotationListener() {
            @Override
            public void onRotation(float deltaAngle) {
                postRotate(deltaAngle);
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    /** Pinching is not offered; the screens switch it off. */
    public void setScaleEnabled(boolean scaleEnabled) {
    }

    /** Dragging is not offered; the screens switch it off. */
    public void setTranslateEnabled(boolean translateEnabled) {
    }

    public RotationDetector getRotateDetector() {
        return mRotateDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || !mRotateEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mRotateDetector.setCentre(getRotationCentreX(), getRotationCentreY());
        }
        mRotateDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds(false, true);
        }
        return true;
    }
}
