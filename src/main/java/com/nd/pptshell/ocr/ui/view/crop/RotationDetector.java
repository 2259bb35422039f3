package com.nd.pptshell.ocr.ui.view.crop;

import android.view.MotionEvent;

/**
 * Turns touch events into rotation steps (degrees, clockwise positive) for its listener.
 */
public abstract class RotationDetector {

    public interface OnRotationListener {
        void onRotation(float deltaAngle);
    }

    protected final OnRotationListener mListener;

    protected RotationDetector(OnRotationListener listener) {
        mListener = listener;
    }

    public abstract boolean onTouchEvent(MotionEvent event);
}
