/*
 * A singleton keeps the gesture state from one event to the next. ACTION_DOWN arms a delayed
 * runnable on the main looper, and reset disarms it. If the timeout passes with tracking still
 * set, the runnable turns longPressing on. While longPressing is set, events are consumed instead
 * of reaching activitySuperDispatchTouchEvent. Moves are turned into laser positions relative to
 * the frame set through setFrameTop and setFrameHeight.
 */
package com.nd.pptshell.tools.shortcutlaser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a long press anywhere on the playing screen into the shortcut laser. Touches go through
 * as usual until the press has lasted the long-press timeout without moving; from then on they go
 * to the TouchCallBack and the views get a cancel. Touches that start on an intercept view (e.g.
 * the AI assistant's speak button) are never taken.
 */
public class LongPressManager {

    /**
     * Built with the application context, so the singleton does not hold the first caller's
     * activity.
     */
    private static LongPressManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<View> interceptViews = new ArrayList<>();
    private final int touchSlop;
    private final long longPressTimeout;
    private TouchCallBack callBack;
    private int frameTop;
    private int frameHeight;

    /**
     * tracking means a down is waiting out the timeout; longPressing means the timeout has passed
     * and the manager owns the gesture.
     */
    private boolean tracking;
    private boolean longPressing;
    private float downX;
    private float downY;
    private long lastMoveTime;
    /**
     * Held weakly, so the long-lived singleton does not keep a finished activity alive.
     */
    private WeakReference<BaseActivity> pressActivity;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (tracking) {
                longPressing = true;
                // Seeds the delay so the first onStartLaser measures from the moment the long
                // press began.
                lastMoveTime = System.currentTimeMillis();
                BaseActivity activity = pressActivity == null ? null : pressActivity.get();
                if (activity != null) {
                    // The views had the down event; they must not take it as their own press.
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
                    activity.activitySuperDispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (callBack != null) {
                    callBack.onLongClickListener(downX, downY);
                }
            }
        }
    };

    private LongPressManager(Context context) {
        this.context = context;
        // The slop is in pixels scaled to the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public static synchronized LongPressManager getInstance(Context context) {
        if (instance == null) {
            instance = new LongPressManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallBack(TouchCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFrameTop(int frameTop) {
        this.frameTop = frameTop;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void addInterceptView(View view) {
        // Duplicates are ignored, so a view is checked once per touch.
        if (!interceptViews.contains(view)) {
            interceptViews.add(view);
        }
    }

    public void removeInterceptView(View view) {
        interceptViews.remove(view);
    }

    public boolean isLongPressing() {
        return longPressing;
    }

    /**
     * The playing screen's dispatchTouchEvent while the shortcut laser is on offer.
     */
    public boolean dispathTouchEvent(BaseActivity activity, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears anything left over from the last one, including a
                // pending runnable.
                reset();
                if (!isOnInterceptView(event)) {
                    tracking = true;
                    pressActivity = new WeakReference<>(activity);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    handler.postDelayed(longPressRunnable, longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before the timeout cancels detection; once the long press has
                // started it is ignored.
                if (!longPressing) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressing) {
                    onLongPressMove(event);
                    return true;
                }
                // For example, with a touchSlop of 24, a down at x 100 and a move to x 125 gives
                // 25 > 24, so the touch reverts to normal handling.
                if (tracking && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (longPressing) {
                    reset();
                    if (callBack != null) {
                        callBack.onLongClickUpListener(event.getRawX(), event.getRawY());
                    }
                    return true;
                }
                // A short tap's up still reaches the views, after the pending timeout is dropped.
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (longPressing) {
                    reset();
                    if (callBack != null) {
                        callBack.actionUpOrCancel(true, event.getRawX(), event.getRawY());
                    }
                    return true;
                }
                reset();
                break;
            default:
                break;
        }
        // Events not handled above, such as a second finger during a long press, are swallowed
        // while it lasts.
        if (longPressing) {
            return true;
        }
        return activity.activitySuperDispatchTouchEvent(event);
    }

    private void onLongPressMove(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (callBack != null) {
            callBack.onTouchEvent(event);
            // Points outside the frame, or any point while frameHeight is unset (0), produce no
            // laser position.
            if (frameHeight > 0 && y >= frameTop && y <= frameTop + frameHeight) {
                long now = System.currentTimeMillis();
                // For example, with a screen width of 1080, frameTop 200 and frameHeight 800, a
                // finger at (540, 600) gives (0.5, 0.5).
                callBack.onStartLaser(x / ScreenUtils.getScreenWidth(context), (y - frameTop) / frameHeight, now - lastMoveTime);
                lastMoveTime = now;
            }
        }
    }

    private boolean isOnInterceptView(MotionEvent event) {
        int[] location = new int[2];
        for (View view : interceptViews) {
            // Hidden views are skipped, so an invisible button does not block long presses.
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            // The bounds are inclusive, so a touch exactly on an edge counts as on the view.
            if (event.getRawX() >= location[0] && event.getRawX() <= location[0] + view.getWidth()
                    && event.getRawY() >= location[1] && event.getRawY() <= location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private void reset() {
        // Removing the callback stops a pending timeout from turning a finished or moved touch
        // into a long press.
        handler.removeCallbacks(longPressRunnable);
        tracking = false;
        longPressing = false;
    }
}
