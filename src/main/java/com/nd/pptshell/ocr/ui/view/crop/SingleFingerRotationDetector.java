package com.nd.pptshell.ocr.ui.view.crop;

import android.view.MotionEvent;

/**
 * One finger turning about a centre: each move turns by the angle between the lines from the
 * centre to the last and to the new touch point. getCurrentAngle is the sum of every turn so far.
 */
public class SingleFingerRotationDetector extends RotationDetector {

    private float mCentreX;
    private float mCentreY;
    private float mLastAngle;
    private float mCurrentAngle;
    private boolean mInProgress;

    public SingleFingerRotationDetector(OnRotationListener listener) {
        super(listener);
    }

    public void setCentre(float x, float y) {
        mCentreX = x;
        mCentreY = y;
    }

    public float getCurrentAngle() {
        return mCurrentAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastAngle = angleOf(event.getX(), event.getY());
                mInProgress = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mInProgress || event.getPointerCount() != 1) {
                    break;
                }
                float angle = angleOf(event.getX(), event.getY());
                float delta = TransformImageView.normalizeAngle(angle - mLastAngle);
                mLastAngle = angle;
                if (delta != 0) {
                    mCurrentAngle += delta;
                    mListener.onRotation(delta);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                break;
            default:
                break;
        }
        return mInProgress;
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCentreY, x - mCentreX));
    }
}
