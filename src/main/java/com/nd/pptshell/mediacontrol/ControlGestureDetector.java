/*
 * Fed every touch event of the media area, it remembers the down point and the last point and
 * waits until the finger has left the touch slop. It then fixes the axis and sends each later move
 * to the listener as the step since the previous event. Down, up and cancel are passed straight
 * on, and once destroy has cleared the listener every event is refused.
 */
package com.nd.pptshell.mediacontrol;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a drag on the media area into volume (up/down) or position (left/right) changes. Each
 * move reports its step as a percentage of the screen: up and right are positive. The direction
 * of the first move past the touch slop holds for the whole drag.
 */
public class ControlGestureDetector {

    public interface OnControlListener {
        void onActionDown();

        void onUpOrDownMove(float percent);

        void onLeftOrRightMove(float percent);

        void onActionUp();

        void onMoveCancel();
    }

    private static final int NONE = 0;
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    private OnControlListener mListener;
    private final int mTouchSlop;
    private final DisplayMetrics mMetrics;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private int mDirection = NONE;

    public ControlGestureDetector(Context context, OnControlListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The last point starts at the down point, so the first reported step is measured
                // from where the finger landed.
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDirection = NONE;
                mListener.onActionDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == NONE) {
                    float dx = Math.abs(event.getX() - mDownX);
                    float dy = Math.abs(event.getY() - mDownY);
                    // Below the slop the move is swallowed without a callback. With a slop of 24
                    // px, a move of dx 10, dy 30 passes and, as dy is larger, locks the drag to
                    // VERTICAL; equal distances choose HORIZONTAL.
                    if (Math.max(dx, dy) < mTouchSlop) {
                        return true;
                    }
                    mDirection = dy > dx ? VERTICAL : HORIZONTAL;
                }
                if (mDirection == VERTICAL) {
                    // Screen y grows downwards, so last minus current is positive for an upward
                    // move: 96 px up on a 1920 px high screen gives 96 * 100 / 1920 = 5.
                    mListener.onUpOrDownMove((mLastY - event.getY()) * 100f / mMetrics.heightPixels);
                } else {
                    mListener.onLeftOrRightMove((event.getX() - mLastX) * 100f / mMetrics.widthPixels);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                mListener.onActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is also followed by onActionUp, so the listener sees an end to the
                // gesture either way.
                mListener.onMoveCancel();
                mListener.onActionUp();
                return true;
            default:
                return false;
        }
    }

    public void destroy() {
        mListener = null;
    }
}
