/*
 * Makes a FrameLayout into a drawer that moves by translationY between 0 (open) and a closed
 * offset that leaves touchSizeOfClosed pixels visible. A drag past minDragSize is taken from the
 * children and moves the drawer within those two limits. On release, the drawer animates open if
 * it is nearer open than closed, otherwise closed. open, close and the release path all end in
 * settled, which records the state and tells the callback. Call setDrawerGravity before
 * setTouchSizeOfClosed, because the tap band's side is chosen there.
 */
package com.nd.pptshell.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that slides in from its gravity edge (bottom here): dragging moves its content, and on
 * release it settles open or closed. When closed only touchSizeOfClosed pixels stay visible. The
 * callback hears each stage and the visible height while it moves. A top drawer's owner turns its
 * content back to the closed size when it has closed (onEndClose), so it then rests at its start place.
 */
public class GenericDrawerLayout extends FrameLayout {
    private int drawerGravity = Gravity.BOTTOM;
    /**
     * Height left showing when closed; closedTranslation uses it to find how far the drawer moves
     * away.
     */
    private int touchSizeOfClosed;
    private int touchSizeOfOpened;
    private DrawerCallback drawerCallback;
    private boolean opened;
    /**
     * Raw screen Y of the finger at ACTION_DOWN, kept from onInterceptTouchEvent too, so a drag
     * taken over from a child is measured from where the touch began.
     */
    private float downY;
    /**
     * Translation when the touch began; drags move relative to it.
     */
    private float startTranslation;
    private VelocityTracker velocityTracker;
    private int minDragSize = 8;
    private boolean opennable = true;
    private boolean dragEnabled = true;
    /**
     * True while a drag or a settle animation is moving the drawer; reset only when the animation
     * ends.
     */
    private boolean translating;
    /** The band at the closed drawer's open edge (touchSizeOfClosed high) whose taps open it. */
    private final View touchView;

    public interface DrawerCallback {
        void onPreOpen();

        void onStartOpen();

        void onEndOpen();

        void onStartClose();

        void onEndClose();

        void onHeightChange(int remainHeight);

        void onTranslating(int remainHeight, float yVel, float ySpeed);
    }

    public GenericDrawerLayout(Context context) {
        this(context, null);
    }

    public GenericDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchView = new View(context);
        // Starts with zero height; setTouchSizeOfClosed gives it its size and side.
        addView(touchView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setDrawerGravity(int gravity) {
        this.drawerGravity = gravity;
    }

    public void setTouchSizeOfClosed(int touchSizeOfClosed) {
        this.touchSizeOfClosed = touchSizeOfClosed;
        // The band sits on the edge that stays visible: for a bottom drawer, which slides down,
        // that is its top; for a top drawer, its bottom.
        touchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, touchSizeOfClosed,
                drawerGravity == Gravity.TOP ? Gravity.BOTTOM : Gravity.TOP));
    }

    /**
     * How much of the drawer stays visible when it is closed.
     */
    public void setDrawerRevealSize(int revealSize) {
        this.touchSizeOfClosed = revealSize;
    }

    public void setTouchSizeOfOpened(int touchSizeOfOpened) {
        this.touchSizeOfOpened = touchSizeOfOpened;
    }

    public void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * How far a finger must move before the drawer follows it.
     */
    public void setMinDragSize(int minDragSize) {
        this.minDragSize = minDragSize;
    }

    public void setOpennable(boolean opennable) {
        this.opennable = opennable;
    }

    public boolean isOpennable() {
        return opennable;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDrawerTranslating() {
        return translating;
    }

    /**
     * The band whose taps open the closed drawer.
     */
    public View getTouchView() {
        return touchView;
    }

    public void open(boolean anim) {
        if (!opennable) {
            return;
        }
        if (anim) {
            open();
        } else {
            if (drawerCallback != null) {
                drawerCallback.onPreOpen();
                drawerCallback.onStartOpen();
            }
            // Opening without animation still sends the same start callbacks as open().
            jump(0, true);
        }
    }

    public void close(boolean anim) {
        if (anim) {
            close();
        } else {
            if (drawerCallback != null) {
                drawerCallback.onStartClose(); // as close() does: the owner drops what it showed while open
            }
            jump(closedTranslation(), false);
        }
    }

    private void jump(float translation, boolean open) {
        // Moves at once, then reports the rest state exactly as the animated path does.
        setTranslationY(translation);
        settled(open);
    }

    /** The drawer has come to rest open or closed: the callback hears it. */
    private void settled(boolean open) {
        opened = open;
        if (drawerCallback != null) {
            drawerCallback.onHeightChange(remainHeight());
            if (open) {
                drawerCallback.onEndOpen();
            } else {
                drawerCallback.onEndClose();
            }
        }
        // Runs after onEndClose, so the owner can shrink the content first.
        if (!open && drawerGravity == Gravity.TOP) {
            setTranslationY(0);
        }
    }

    private int closedTranslation() {
        // With height 600 and 100 left showing, distance is 500: a bottom drawer closes at +500, a
        // top one at -500. A view smaller than the visible size gives 0.
        int distance = Math.max(0, getHeight() - touchSizeOfClosed);
        return drawerGravity == Gravity.TOP ? -distance : distance;
    }

    private int remainHeight() {
        // With height 600 and translation 500 (either sign), 100 pixels remain.
        return (int) (getHeight() - Math.abs(getTranslationY()));
    }

    public void open() {
        if (!opennable) {
            return;
        }
        if (drawerCallback != null) {
            drawerCallback.onPreOpen();
            drawerCallback.onStartOpen();
        }
        settle(0, true);
    }

    public void close() {
        if (drawerCallback != null) {
            drawerCallback.onStartClose();
        }
        settle(closedTranslation(), false);
    }

    private void settle(float translation, final boolean open) {
        translating = true;
        // Animates over 200 ms; the end action clears translating and reports the rest state.
        animate().translationY(translation).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                translating = false;
                settled(open);
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            startTranslation = getTranslationY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes the touch from children only once the finger has moved more than minDragSize
            // pixels (8 by default), so taps still reach them.
            return dragEnabled && Math.abs(ev.getRawY() - downY) > minDragSize;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                startTranslation = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragEnabled) {
                    return false;
                }
                translating = true;
                float target = startTranslation + event.getRawY() - downY;
                int closed = closedTranslation();
                // Clamps between 0 and the closed offset whatever the sign: for a bottom drawer
                // with closed = 500, a target of 620 becomes 500 and -30 becomes 0.
                target = Math.max(Math.min(target, Math.max(0, closed)), Math.min(0, closed));
                setTranslationY(target);
                // Units of 1000 give the velocity in pixels per second; the callback gets it
                // signed and as a magnitude.
                velocityTracker.computeCurrentVelocity(1000);
                float yVel = velocityTracker.getYVelocity();
                if (drawerCallback != null) {
                    drawerCallback.onTranslating(remainHeight(), yVel, Math.abs(yVel));
                    drawerCallback.onHeightChange(remainHeight());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The choice rests only on position: with closed = 500, a release at 200 (under
                // 250) opens, and at 300 it closes. A drawer that cannot open always closes.
                boolean toOpen = opennable && Math.abs(getTranslationY()) < Math.abs(closedTranslation()) / 2f;
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                if (toOpen) {
                    open();
                } else {
                    close();
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
