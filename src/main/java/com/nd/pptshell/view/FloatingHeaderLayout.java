/*
 * A RelativeLayout that the user can drag up and down by changing its Y position, between 0 and
 * -mVerticalScrollOffset. onMeasure makes it taller by the offset, so the extra height slides into
 * view as it moves up. onInterceptTouchEvent takes a gesture from the children once a move passes
 * touch slop in a direction canScrollVertical allows. onTouchEvent then moves it by each step, and
 * scrollVertical keeps the position in range.
 */
package com.nd.pptshell.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class FloatingHeaderLayout extends RelativeLayout {

    protected float mLastMotionY;
    protected boolean mIsBeingDragged;
    protected int mTouchSlop;
    protected float mVerticalScrollOffset;

    public FloatingHeaderLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FloatingHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatingHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int inchHeight = MeasureSpec.getSize(heightMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        // Example: the parent offers 800 and the offset is 200, so the spec becomes 1000 with the
        // same mode.
        int outHeight = (int) (inchHeight + mVerticalScrollOffset);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(outHeight, height);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mIsBeingDragged = false;
        final int action = ev.getAction();

        if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
            return true;
        }
        // Raw screen Y is not affected by this view's own movement, so the view's motion does not
        // change the measured distance.
        final float y = ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved up. mLastMotionY is not updated here, so the
                // distance is measured from the down point.
                float yDiff = mLastMotionY - y;
                boolean yDiffTooBig = Math.abs(yDiff) > mTouchSlop;
                boolean yCanScroll = canScrollVertical(yDiff);

                if (yDiffTooBig && yCanScroll) {
                    mIsBeingDragged = true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float yDiff = mLastMotionY - y;
                mLastMotionY = y;
                scrollVertical(yDiff);
                break;
        }
        return true;
    }

    /**
     * Not applied until the next measure pass; this does not request a layout.
     */
    public void setVerticalScrollOffset(int offset) {
        mVerticalScrollOffset = offset;
    }

    protected boolean canScrollVertical(float diff) {
        // Moving down is allowed while partly hidden (Y below 0), and moving up while Y is above
        // -offset.
        if ((diff < 0 && getY() < 0)
                || (diff > 0 && getY() > -mVerticalScrollOffset)) {
            return true;
        }
        return false;
    }

    /**
     * Clamps the step so Y stays in [-offset, 0]. Example: Y is -150, the offset is 200 and diff
     * is 80; -230 is past -200, so diff becomes 50 and Y ends at -200.
     */
    private void scrollVertical(float diff) {
        if (diff < 0) {
            if (getY() - diff > 0) {
                diff = getY();
            }
        } else if (diff > 0) {
            if (getY() - diff < -mVerticalScrollOffset) {
                diff = mVerticalScrollOffset + getY();
            }
        }
        setY(getY() - diff);
    }
}
