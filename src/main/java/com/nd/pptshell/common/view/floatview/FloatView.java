/*
 * A draggable ImageView placed in a configured parent, driven by the FloatViewBuilder it keeps a
 * reference to. A touch records the down position, moves the view once the finger passes the touch
 * slop, and treats an up with no drag as a tap for the listener. Showing the view and each touch
 * make it fully opaque again; a posted runnable dims it after translucentSec seconds, and
 * removeWmView cancels that runnable before detaching.
 */
package com.nd.pptshell.common.view.floatview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A button that floats over its parent view: it can be dragged, calls its listener when tapped,
 * shows the press image while touched and turns half transparent after a while untouched.
 */
@SuppressLint("ViewConstructor")
public class FloatView extends ImageView {

    private static final float TRANSLUCENT_ALPHA = 0.5f;

    /**
     * This is the builder itself, not a copy, so setters called on it after build change this
     * view's behaviour.
     */
    private final FloatViewBuilder mConfig;
    private final int mTouchSlop;
    private final Runnable mTranslucent = new Runnable() {
        @Override
        public void run() {
            setAlpha(TRANSLUCENT_ALPHA);
        }
    };
    /**
     * Raw screen coordinates and the view position at ACTION_DOWN. Each move sets the position
     * from these plus the total finger offset, instead of adding per-event deltas.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    FloatView(FloatViewBuilder config) {
        super(config.context);
        mConfig = config;
        mTouchSlop = ViewConfiguration.get(config.context).getScaledTouchSlop();
        setImageResource(config.normalResource);
        setLongClickable(config.supportLongClick);
    }

    /** Adds the button to the parent at (x, y) with the size, or moves it there. */
    public void showWmView(int x, int y, int width, int height) {
        // Only the size goes in the layout params; the position is applied through setX and setY.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        setX(x);
        setY(y);
        // The first call adds the view to the configured parent; later calls only resize it, and
        // setX/setY move it.
        if (getParent() == null) {
            mConfig.parent.addView(this, lp);
        } else {
            setLayoutParams(lp);
        }
        // Restarts the dimming timer each time the view is shown or moved.
        scheduleTranslucent();
    }

    public void removeWmView() {
        // Dropping the pending dim keeps the runnable from firing on a detached view.
        removeCallbacks(mTranslucent);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void scheduleTranslucent() {
        setAlpha(1f);
        removeCallbacks(mTranslucent);
        // A translucentSec of zero or less keeps the view opaque. The default of 3 posts the dim
        // after 3000 ms.
        if (mConfig.translucentSec > 0) {
            postDelayed(mTranslucent, mConfig.translucentSec * 1000L);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                // Dimming is held off while the finger is down and rescheduled on up or cancel.
                removeCallbacks(mTranslucent);
                setAlpha(1f);
                if (mConfig.pressResource != 0) {
                    setImageResource(mConfig.pressResource);
                }
                // Returning true for the down is what makes the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once dragging starts it continues even if the finger comes back within the slop.
                // With a slop of 16 px, a 10 px move does nothing, and a 20 px move shifts the
                // view by the full 20 px.
                if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageResource(mConfig.normalResource);
                scheduleTranslucent();
                // A cancel never counts as a tap, and neither does an up that ends a drag.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !mDragging && mConfig.listener != null) {
                    mConfig.listener.onViewClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
