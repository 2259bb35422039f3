/*
 * Moves a floating window view in response to touches that the caller forwards to
 * processTouchEvent. Each new position is written into the shared WindowManager.LayoutParams and
 * applied through updateViewLayout, clamped so the view stays inside the real display size. When a
 * drag ends, and again shortly after the view's measured size changes, the view is animated
 * horizontally to whichever screen edge its center is nearer. init must be called to record the
 * display size and to listen for configuration changes, which rescale the position proportionally.
 * release removes the receiver, pending callbacks and the layout listener.
 */
package com.nd.pptshell.common.view.floatview;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 悬浮窗View拖动帮助器.<br/>
 * 拖动逻辑需要自己处理，通过{@link FloatViewDragHelper#processTouchEvent(MotionEvent)} 来处理.
 * 拖动之后会动画移动到最近的屏幕两侧.<br/>
 */
public class FloatViewDragHelper {

    private final Context mContext;
    private final int TOUCH_SLOP;

    private View mView;

    /**
     * Raw screen coordinates of the last touch point that was applied, so each move adds only the
     * delta since then.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set once a move passes the slop during the current gesture; decides whether ACTION_UP ends a
     * drag.
     */
    private boolean mIsMove;
    private ConfigurationChangeReceiver mReceiver;

    private ValueAnimator mTranslateAnimator;
    private final long ANIM_DURATION_MILLS = 500;
    private Handler mHandler;

    /**
     * Last measured view size, compared in the layout listener to detect a size change.
     */
    private int mLastViewWidth;
    private int mLastViewHeight;

    /**
     * Display size recorded at init or at the last configuration change, needed to rescale the
     * position after a size change.
     */
    private int mLastContainerWidth;
    private int mLastContainerHeight;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    public FloatViewDragHelper(Context context, View floatView, WindowManager.LayoutParams layoutParams) {
        // The clamping and edge maths treat x and y as offsets from the screen's top-left corner,
        // which only holds for this gravity, so any other gravity is rejected before anything is
        // set up.
        if (layoutParams.gravity != (Gravity.LEFT | Gravity.TOP)) {
            throw new IllegalArgumentException("layoutParams.gravity must equals (Gravity.LEFT | Gravity.TOP).");
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = floatView;
        mContext = floatView.getContext();
        mLayoutParams = layoutParams;
        // Minimum travel in pixels, scaled for screen density, before a touch movement is applied
        // as a drag.
        TOUCH_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();

        // Main-looper handler used to delay the edge snap after a size change; release clears and
        // drops it.
        mHandler = new Handler(Looper.getMainLooper());
        floatView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Records the current display size as the baseline that processOrientationEvent compares
     * against.
     */
    public void init() {
        mLastContainerWidth = getContainerWidth();
        mLastContainerHeight = getContainerHeight();
        mReceiver = new ConfigurationChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Each resource is nulled after removal, so a repeated call skips the parts already released.
     */
    public void release() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mOnGlobalLayoutListener != null) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
    }

    /**
     * 拖动处理函数
     *
     * @param motionEvent 触摸事件
     * @return true 表示事件已作为拖动处理
     */
    public boolean processTouchEvent(MotionEvent motionEvent) {
        boolean result = false;
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are used because the window itself moves, so view-relative
                // coordinates would shift with every update.
                mLastMotionX = motionEvent.getRawX();
                mLastMotionY = motionEvent.getRawY();
                mIsMove = false;
                break;

            }
            case MotionEvent.ACTION_MOVE: {

                float curMotionX = motionEvent.getRawX();
                float curMotionY = motionEvent.getRawY();
                int xDiff = (int) (curMotionX - mLastMotionX);
                int yDiff = (int) (curMotionY - mLastMotionY);

                // Below the slop nothing moves and the last point is kept, so small moves add up;
                // with a slop of 8, three 3-pixel moves give deltas 3, 6 and 9, and only the third
                // moves the view, by 9. The check repeats after the drag starts, so the view moves
                // in steps larger than the slop.
                if (Math.abs(xDiff) > TOUCH_SLOP || Math.abs(yDiff) > TOUCH_SLOP) {
                    mIsMove = true;
                    int left = clampPositionHorizontal(xDiff);
                    int top = clampPositionVertical(yDiff);

                    mLayoutParams.x = left;
                    mLayoutParams.y = top;
                    try {
                        // Failures are printed and ignored so the gesture carries on.
                        mWindowManager.updateViewLayout(mView, mLayoutParams);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    mLastMotionX = curMotionX;
                    mLastMotionY = curMotionY;
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsMove) {
                    // Any later handler of this same event object sees a cancel instead of a
                    // release once a drag took place.
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onViewReleased();
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Keeps the view at the same fraction of its movable range when the display size changes; with
     * a 1080-wide display and a 200-wide view, x = 440 is 440 / 880 = 0.5, and at a width of 1920
     * it becomes (1920 - 200) * 0.5 = 860.
     */
    private void processOrientationEvent() {
        //记录横竖屏变化前的容器面板大小
        int preContainerWidth = mLastContainerWidth;
        int preContainerHeight = mLastContainerHeight;
        mLastContainerWidth = getContainerWidth();
        mLastContainerHeight = getContainerHeight();
        // Configuration changes that leave the display size unchanged do not move the view.
        if (preContainerWidth == mLastContainerWidth && preContainerHeight == mLastContainerHeight) {
            return;
        }

        //获取悬浮窗位置在可移动范围内的比例
        float xPercent = mLayoutParams.x * 1.0f / (preContainerWidth - mView.getMeasuredWidth());
        float yPercent = mLayoutParams.y * 1.0f / (preContainerHeight - mView.getMeasuredHeight());

        //更新悬浮窗位置
        mLayoutParams.x = (int) ((getContainerWidth() - mView.getMeasuredWidth()) * xPercent);
        mLayoutParams.y = (int) ((getContainerHeight() - mView.getMeasuredHeight()) * yPercent);
        try {
            mWindowManager.updateViewLayout(mView, mLayoutParams);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Real metrics give the full physical display size in the current orientation, including areas
     * such as the navigation bar.
     */
    private int getContainerWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int getContainerHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Subclasses can override what happens when a drag ends; by default the view snaps to the
     * nearer side.
     */
    protected void onViewReleased() {
        keepToSideIfNeed();
    }

    /**
     * 根据当前X位置，使得悬浮窗停靠在最近的一侧.
     */
    private void keepToSideIfNeed() {
        // With a 1080-wide display and a 200-wide view, x = 300 gives center 400 < 540, so the
        // target is 0; x = 500 gives center 600, so the target is 880.
        int centerX = mLayoutParams.x + mView.getMeasuredWidth() / 2;
        //根据当前X位置，使得悬浮窗停靠在最近的一侧
        translateViewHorizontal(centerX < getContainerWidth() / 2 ? 0 : getContainerWidth() - mView.getMeasuredWidth());
    }

    /**
     * 在水平方向拖动悬浮窗到指定位置
     *
     * @param finalX 悬浮窗最后的LEFT位置
     */
    protected void translateViewHorizontal(int finalX) {
        // No animation when already at the target; a running animator is cancelled so two
        // animators never write x at once, and the new one starts from the current x.
        if (mLayoutParams.x != finalX) {
            if (mTranslateAnimator != null && mTranslateAnimator.isRunning()) {
                mTranslateAnimator.cancel();
            }

            mTranslateAnimator = ValueAnimator.ofInt(mLayoutParams.x, finalX);
            mTranslateAnimator.setDuration(ANIM_DURATION_MILLS);
            mTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        if (mView != null) {
                            // Only x changes; y stays where the drag left it.
                            int x = (int) animation.getAnimatedValue();
                            mLayoutParams.x = x;
                            mWindowManager.updateViewLayout(mView, mLayoutParams);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            mTranslateAnimator.start();
        }
    }

    /**
     * Returns the new top kept within 0 to display height minus view height; with height 1920,
     * view 200, y = 1700 and dy = 100, newTop 1800 exceeds 1720 so 1720 is returned.
     */
    protected int clampPositionVertical(int dy) {
        int oldTop = mLayoutParams.y;
        int newTop = oldTop + dy;
        if (newTop < 0) {
            dy = 0 - oldTop;
        } else if (newTop > getContainerHeight() - mView.getMeasuredHeight()) {
            dy = getContainerHeight() - mView.getMeasuredHeight() - oldTop;
        }
        return oldTop + dy;
    }

    /**
     * Same rule as the vertical clamp, using the display width and the view width.
     */
    protected int clampPositionHorizontal(int dx) {
        int oldLeft = mLayoutParams.x;
        int newLeft = oldLeft + dx;
        if (newLeft < 0) {
            dx = 0 - oldLeft;
        } else if (newLeft > getContainerWidth() - mView.getMeasuredWidth()) {
            dx = getContainerWidth() - mView.getMeasuredWidth() - oldLeft;
        }
        return oldLeft + dx;
    }

    private class ConfigurationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                processOrientationEvent();
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Only a change in measured size schedules a snap, and any pending one is replaced, so
            // a burst of layouts leads to one snap 100 ms after the last change.
            if(mLastViewWidth != mView.getMeasuredWidth() || mLastViewHeight != mView.getMeasuredHeight()) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keepToSideIfNeed();
                    }
                }, 100);
            }
            mLastViewWidth = mView.getMeasuredWidth();
            mLastViewHeight = mView.getMeasuredHeight();
        }
    };
}
