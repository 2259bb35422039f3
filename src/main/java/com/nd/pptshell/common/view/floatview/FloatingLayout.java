/*
 * Lets each child of a RelativeLayout be dragged inside the layout's bounds through a
 * ViewDragHelper that receives both intercepted and direct touch events. While a child moves, its
 * left and top are stored as fractions of its movable range, and onLayout reuses these fractions
 * so children keep their relative places when the layout is resized. On release a child slides to
 * the nearer left or right edge unless its tag is a JSON string whose forceKeepToSide flag is not
 * true, with the slide driven frame by frame through computeScroll. A registered Callback hears
 * every position change, together with whether it came from touch or from the slide.
 */
package com.nd.pptshell.common.view.floatview;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 当子View被拖动时，当停止拖动后，如果子View是JSON格式的Tag，
 * 在其中根据key{@code forceKeepToSide}判断是否强制其回到最近一侧边界.
 * 若子View没有Tag或Tag不是JSON格式，均会回到距离最近的一侧
 *
 */
public class FloatingLayout extends RelativeLayout {

    protected ViewDragHelper mViewDragHelper;
    /**
     * Maps each dragged child to its position as a fraction of its movable range on each axis;
     * children never dragged have no entry.
     */
    protected Map<View, PointF> mChildPositionPercentMap;
    /**
     * Passed to the Callback: true after a down or move, false after an up and while computeScroll
     * advances the slide.
     */
    private boolean mFromUser;

    protected Callback mCallback;

    public FloatingLayout(Context context) {
        super(context);
        init();
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Called from every constructor, so the drag helper and map exist before any touch or layout.
     */
    protected void init() {
        mViewDragHelper = ViewDragHelper.create(this, mViewDragHelperCallback);
        mChildPositionPercentMap = new HashMap<>();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts once the drag helper decides a drag has begun, taking the gesture away from
        // the children.
        boolean isInterceptForDrag = mViewDragHelper.shouldInterceptTouchEvent(ev);
        return isInterceptForDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        View touchView = mViewDragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //按下或移动时，表明是用户触摸
                mFromUser = true;
                break;
            case MotionEvent.ACTION_UP:
                mFromUser = false;
                break;

        }
        // On a press over empty space this returns false, so the layout declines that gesture.
        return touchView == null ? false : true;
    }

    /**
     * 在自动停止拖动后，计算移动动画，并不断触发重新布局动画.
     */
    @Override
    public void computeScroll() {
        // The flag is cleared around continueSettling so position changes reported during the
        // slide carry fromUser false.
        mFromUser = false;
        // Each call moves the captured child one step; true means the slide is unfinished, so
        // another frame is requested.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        mFromUser = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Skips repositioning until the layout has a measured size.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // An untracked child keeps the spot RelativeLayout gave it, as a fraction; a 200-wide
            // child at left 400 in a 1000-wide layout is 0.5, and if the layout becomes 600 wide
            // its left becomes 200.
            PointF percent = mChildPositionPercentMap.get(child);
            if (percent == null) {
                percent = new PointF(child.getLeft() * 1f / (getMeasuredWidth() - child.getMeasuredWidth()), child.getTop() * 1f / (getMeasuredHeight() - child.getMeasuredHeight()));
            }

            int childLeft = (int) (percent.x * (getMeasuredWidth() - child.getMeasuredWidth()));
            int childTop = (int) (percent.y * (getMeasuredHeight() - child.getMeasuredHeight()));
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private ViewDragHelper.Callback mViewDragHelperCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View view, int i) {
            // Only visible children can be picked up by a drag.
            return view.getVisibility() == VISIBLE;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A nonzero range on each axis lets the helper treat motion along it as a drag when
            // checking the touch slop; the real bounds come from the clamp methods.
            return 1;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return 1;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return clampPositionVertical(child, dy);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return clampPositionHorizontal(child, dx);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (mCallback != null) {
                mCallback.onViewPositionChanged(changedView, left, top, dx, dy, mFromUser);
            }

            // The Callback is told even before measurement, but a fraction is stored only once the
            // layout has a size.
            if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
                return;
            }

            PointF pointF = mChildPositionPercentMap.get(changedView);
            if (pointF == null) {
                pointF = new PointF();
            }

            pointF.set(left * 1f / (getMeasuredWidth() - changedView.getMeasuredWidth()), top * 1f / (getMeasuredHeight() - changedView.getMeasuredHeight()));
            mChildPositionPercentMap.put(changedView, pointF);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xVel, float yVel) {
            //平滑移动到最边上
            if (forceViewKeepToSide(releasedChild)) {
                // With a 1080-wide layout and a 200-wide child at left 300, the center 400 < 540
                // gives a target of 0; the top is kept.
                int centerX = releasedChild.getLeft() + releasedChild.getMeasuredWidth() / 2;
                int left = centerX < getMeasuredWidth() / 2 ? 0 : getMeasuredWidth() - releasedChild.getMeasuredWidth();
                boolean continueSliding = mViewDragHelper.smoothSlideViewTo(releasedChild, left, releasedChild.getTop());
                if (continueSliding) {
                    ViewCompat.postInvalidateOnAnimation(FloatingLayout.this);
                }
            }
        }
    };

    /**
     * 限制子View的竖直位置
     */
    protected int clampPositionVertical(View view, int dy) {
        // Returns the new top within 0 to layout height minus child height; e.g. height 1000,
        // child 100, top 850 and dy 100 give 900.
        int oldTop = view.getTop();
        int newTop = oldTop + dy;
        if (newTop < 0) {
            dy = 0 - oldTop;
        } else if (newTop > getMeasuredHeight() - view.getMeasuredHeight()) {
            dy = getMeasuredHeight() - view.getMeasuredHeight() - oldTop;
        }
        return oldTop + dy;
    }


    /**
     * 限制子View的水平位置
     */
    protected int clampPositionHorizontal(View view, int dx) {
        int oldLeft = view.getLeft();
        int newLeft = oldLeft + dx;
        if (newLeft < 0) {
            dx = 0 - oldLeft;
        } else if (newLeft > getMeasuredWidth() - view.getMeasuredWidth()) {
            dx = getMeasuredWidth() - view.getMeasuredWidth() - oldLeft;
        }
        return oldLeft + dx;
    }

    /**
     * 判断子View在拖动帮助下停止后是否强制其移到最近一侧边界
     *
     * @param view 子View
     * @return true 强制其到最近边界 false 不做处理
     */
    protected boolean forceViewKeepToSide(View view) {
        // Defaults to snapping, so any exception while reading the tag, such as a tag that is not
        // a String or not valid JSON, keeps the snap.
        boolean ret = true;

        try {
            //如果View设置了Tag，则获取JSON格式中的强制标志
            String viewTag = (String) view.getTag();
            JSONObject jsonObject = new JSONObject(viewTag);
            // optBoolean returns false for a missing key, so a JSON tag without forceKeepToSide
            // turns snapping off.
            ret = jsonObject.optBoolean("forceKeepToSide");
        } catch (Exception e) {
        }

        return ret;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private boolean isChildView(View target) {
        boolean isChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares by identity against direct children only.
            if (child == target) {
                isChild = true;
                break;
            }
        }
        return isChild;
    }

    /**
     * 自动滑动子View到指定位置
     *
     * @param childView 待移动的子View
     * @param left      动画结束时的布局LEFT位置
     * @param top       动画结束时的布局TOP位置
     */
    public void smoothSlideChildViewTo(View childView, int left, int top) {
        // Null views and views that are not direct children are ignored.
        if (childView == null || !isChildView(childView)) {
            return;
        }

        // The slide then runs through the same computeScroll frame loop as a release.
        boolean continueSliding = mViewDragHelper.smoothSlideViewTo(childView, left, top);
        if (continueSliding) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface Callback {

        /**
         * 当子View的位置发生变化后触发.当子View在自动靠边动画中也会触发，此时参数{@code fromUser}为false
         *
         * @param changedView 子View
         * @param left        LEFT位置
         * @param top         TOP位置
         * @param dx          水平移动值
         * @param dy          竖直移动值
         * @param fromUser    true表明直接由用户触摸触发产生 false表明可能是由自己动画触发产生
         */
        void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy, boolean fromUser);
    }
}
