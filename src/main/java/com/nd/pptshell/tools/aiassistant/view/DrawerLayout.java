/*
 * Implements a vertical drawer: a content view slides up by translationY between 0 (open) and
 * minus its height less its top padding (closed), while a handle bar moves in step and a mask view
 * fades with it. Drags arrive in two ways. ViewDragHelper moves a touch view (the bottom one when
 * open, the top one when closed) and each pixel it actually moves is applied to the content; moves
 * on the handle bar are applied directly. Both paths go through translateContentVertical, and on
 * release the drawer settles by the last drag direction. mIsDrawerTranslating blocks
 * openDrawer/closeDrawer while a drag or animation runs.
 */
package com.nd.pptshell.tools.aiassistant.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.view.SimpleAnimatorListener;

public class DrawerLayout extends RelativeLayout {

    public static final int ANIM_DURATION_MILLS = 300;

    public interface DrawerListener {
        public void onDrawerSlide(float slideOffset);
        public void onDrawerOpened();
        public void onDrawerClosed();
    }

    private ViewDragHelper mViewDragHelper;

    private View mTopTouchView;
    private View mBottomTouchView, mMaskView, mContentView;
    private ImageView mHandleBar;
    private View mDrawerTopView, mDrawerBottomView;
    private View mTopDivider;

    /**
     * Computed lazily by getMaxTranslateDistance and cached once non-zero.
     */
    private float mMaxTranslateDistance;//内容能拖动的最大距离
    private DrawerListener mDrawerListener;//抽屉状态监听

    private boolean mIsDragToTop = false;//最近一次拖动是否向上
    /**
     * Starts true, matching the content's default translationY of 0.
     */
    private boolean mIsDrawerOpen = true;//抽屉是否处于打开状态
    /**
     * Set during a drag or animation and cleared on release or settle; while true, openDrawer and
     * closeDrawer do nothing.
     */
    private boolean mIsDrawerTranslating;//抽屉正在打开或关闭的状态
    private boolean mIsInterceptForDrag;//是否拦截事件用于拖动
    private boolean mIsHandleBarMoving;//手柄条正在移动

    private float mHandleBarTouchDownY;
    private float mPreHandleBarTouchY;
    private int mTouchSlop;
    /**
     * Null until the first layout; resetTouchViewPosition uses these tops to put the dragged touch
     * views back.
     */
    private Float mInitBottomTouchViewTop;
    private Float mInitTopTouchViewTop;

    public DrawerLayout(Context context) {
        super(context);
        init(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mViewDragHelper = ViewDragHelper.create(this, mCallback);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only one touch view can be captured per state, so a drag always starts from the edge
            // that can move the drawer.
            boolean tryResult;
        	if (child.getVisibility() != View.VISIBLE) {
        		tryResult = false;
        	} else if (mIsDrawerOpen) {
        		tryResult = child == mBottomTouchView;
        	} else {
        		tryResult = child == mTopTouchView;
        	}
            return tryResult;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The drag helper passes the proposed top; oldTop is where the child is now.
            int oldTop = top - dy;
            onDrawerTranslating();

            final float maxTranslateDis = getMaxTranslateDistance();
            final float curTranslationY = getContent().getTranslationY();
            final float targetTranslateY = dy + curTranslationY;
            // Limits the touch view's move so the content stays within [-max, 0]; e.g. translation
            // -10 and dy 30 gives target 20, so top becomes oldTop + 10 and the content moves only
            // 10.
            if (targetTranslateY > 0) {
                top = (int) (oldTop + (0f - curTranslationY));
            } else if (targetTranslateY < -maxTranslateDis) {
                top = (int) (oldTop + (-maxTranslateDis - curTranslationY));
            }

            return top;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeping the current left prevents any horizontal drag.
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (isTouchView(changedView)) {
                // dy here is the clamped change in the touch view's top, so content and touch view
                // move in lockstep.
                translateContentVertical(dy);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (isTouchView(releasedChild)) {
                onTouchViewReleased();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mContentView = findViewById(R.id.content_view);
        mHandleBar = (ImageView) findViewById(R.id.handle_bar);
        mBottomTouchView = findViewById(R.id.bottom_touch_view);
        mTopTouchView = findViewById(R.id.top_touch_view);
        mDrawerTopView = findViewById(R.id.drawer_top_view);
        mDrawerBottomView = findViewById(R.id.drawer_bottom_view);
        mMaskView = findViewById(R.id.mask_view);
        mTopDivider = findViewById(R.id.top_divider);

        mHandleBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each gesture starts as a possible tap until the slop is exceeded.
					mIsHandleBarMoving = false;
					mPreHandleBarTouchY = event.getRawY();
					mHandleBarTouchDownY = mPreHandleBarTouchY;
					break;
				case MotionEvent.ACTION_MOVE:
					// Measured from the down point, not the previous event, so small jitter never
					// counts as a drag.
					mIsHandleBarMoving = Math.abs(event.getRawY() - mHandleBarTouchDownY) > mTouchSlop;
					if (mIsHandleBarMoving) {
						// mPreHandleBarTouchY is not advanced while within the slop, so the first
						// move past it applies the whole distance since down; e.g. down at 100,
						// slop 8, moves to 105 then 110 give one step of 10.
						final float dy = event.getRawY() - mPreHandleBarTouchY;
						mPreHandleBarTouchY = event.getRawY();
						translateContentVertical(dy);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mIsHandleBarMoving) {
						onTouchViewReleased();
						mIsHandleBarMoving = false;
					} else {
						if (isDrawerOpen()) {
							closeDrawer(ANIM_DURATION_MILLS);
						} else {
							openDrawer(ANIM_DURATION_MILLS);
						}
					}
					break;
				default:
					break;
				}
				// Consumes every event so the handle bar's gesture is not passed on.
				return true;
			}
        });
        
        mMaskView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the mask blocks views below only when
				// fully opaque, that is when the drawer is fully open.
				return mMaskView.getAlpha() >= 1.0f;
			}
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recorded once so later layouts after drags do not replace the rest position.
        if (mInitBottomTouchViewTop == null) {
            mInitBottomTouchViewTop = (float) mBottomTouchView.getTop();
        }
        if (mInitTopTouchViewTop == null) {
            mInitTopTouchViewTop = (float) mTopTouchView.getTop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The decision is made on ACTION_DOWN and kept for the rest of the gesture, since
                // MOVE leaves the flag unchanged.
                View touchView = mViewDragHelper.findTopChildUnder((int)x, (int)y);
                mIsInterceptForDrag = (touchView != null && isTouchView(touchView));
                break;
            case MotionEvent.ACTION_UP:
                mIsInterceptForDrag = false;
                break;
        }
        return mIsInterceptForDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result;
    	if (mIsInterceptForDrag) {
            // The down event also reaches here, which the drag helper needs before it can capture
            // a view.
            mViewDragHelper.processTouchEvent(event);
            result = true;
        } else {
        	result = super.onTouchEvent(event);
        }
        return result;
    }

    private void onTouchViewReleased() {
        // Cleared first because openDrawer and closeDrawer do nothing while this flag is set.
        mIsDrawerTranslating = false;
        // Already fully closed, so no animation is started; anything short of that animates by the
        // last direction, and the default of not upward opens.
        if (getContent().getTranslationY() == -getMaxTranslateDistance()) {
            onDrawerClosed();
        } else {
            if (!mIsDragToTop) {
                openDrawer(ANIM_DURATION_MILLS);
            } else {
                closeDrawer(ANIM_DURATION_MILLS);
            }
        }
    }

    private boolean isTouchView(View view) {
    	return mBottomTouchView == view || mTopTouchView == view;
    }

    private View getContent() {
        return mContentView;
    }

    private float getMaxTranslateDistance() {
        // Retried while zero so a call before measurement does not fix the distance at 0; e.g.
        // height 600 and top padding 80 give 520.
        if (mMaxTranslateDistance == 0) {
            mMaxTranslateDistance = getContent().getMeasuredHeight() - getContent().getPaddingTop();
        }
        return mMaxTranslateDistance;
    }

    private void translateContentVertical(float dy) {
        final float targetY = clampContentPositionVertical(dy);

        // Smaller steps keep the previous direction, so a slow stop at the end of a drag does not
        // flip the settle direction.
        if (Math.abs(dy) >= mTouchSlop) {
            mIsDragToTop = dy < 0;
        }

        // Uses the clamped change, not dy, so the handle bar never moves past the content's
        // limits.
        final float translateOffset = targetY - getContent().getTranslationY();
        getContent().setTranslationY(targetY);
        mHandleBar.setTranslationY(mHandleBar.getTranslationY() + translateOffset);

        // Offset is 1 when open and 0 when closed; e.g. max 520 and targetY -130 give 0.75.
        if (getMaxTranslateDistance() != 0) {
            onDrawerSlide(1 - Math.abs(targetY) / getMaxTranslateDistance());
        }
    }

    private float clampContentPositionVertical(float dy) {
        // Clamps current translation plus dy into [-max, 0].
        float result;
        final float maxTranslateDis = getMaxTranslateDistance();
        final float curTranslationY = getContent().getTranslationY();
        if (curTranslationY + dy > 0) {
            result = 0;
        } else if (curTranslationY + dy < -maxTranslateDis) {
            result = -maxTranslateDis;
        } else {
            result = curTranslationY + dy;
        }
        return result;
    }

    public void openDrawer(long duration) {
        // Ignored while dragging or animating; the animation runs from the current translation to
        // 0.
        if (!mIsDrawerTranslating) {
            float startValue = getContent().getTranslationY();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, 0);
            valueAnimator.setDuration(duration);
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsDrawerTranslating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onDrawerOpened();
                }
            });
            valueAnimator.addUpdateListener(mAnimatorUpdateListener);
            valueAnimator.start();
        }
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Applies only the change since the last frame, so handle bar, mask and listener
            // update as during a drag.
            translateContentVertical((Float) animation.getAnimatedValue() - getContent().getTranslationY());
        }
    };

    /**
     * Moves the touch views back to their first-layout tops, keeping left and size, after the drag
     * helper has moved them.
     */
    private void resetTouchViewPosition() {
        if (mInitBottomTouchViewTop != null) {
            int left = mBottomTouchView.getLeft();
            int initTop = mInitBottomTouchViewTop.intValue();
            mBottomTouchView.layout(left, initTop, left + mBottomTouchView.getWidth(), initTop + mBottomTouchView.getHeight());
        }
        if (mInitTopTouchViewTop != null) {
            int left = mTopTouchView.getLeft();
            int initTop = mInitTopTouchViewTop.intValue();
            mTopTouchView.layout(left, initTop, left + mTopTouchView.getWidth(), initTop + mTopTouchView.getHeight());
        }
    }

    private void onDrawerSlide(float slideOffset) {
        mMaskView.setAlpha(slideOffset);
        // At fully closed the divider and bottom view are hidden and the top view gets its shadow
        // background.
        if (slideOffset <= 0) {
            mTopDivider.setVisibility(GONE);
            mDrawerBottomView.setVisibility(GONE);
            mDrawerTopView.setBackgroundResource(R.drawable.bg_ai_drawer_bottom_shadow);
        } else {
            mTopDivider.setVisibility(VISIBLE);
            mDrawerBottomView.setVisibility(VISIBLE);
            mDrawerTopView.setBackgroundResource(R.drawable.bg_ai_drawer_top);
        }
        if (mDrawerListener != null) {
            mDrawerListener.onDrawerSlide(slideOffset);
        }
    }

    private void onDrawerOpened() {
        // Also reached when an animation from 0 to 0 ends, so a release while already open still
        // reports opened.
        mIsDrawerOpen = true;
        mIsDrawerTranslating = false;
        resetTouchViewPosition();
        mTopTouchView.setVisibility(GONE);
        // When open only the bottom touch view is visible and capturable; onDrawerClosed swaps
        // this.
        mBottomTouchView.setVisibility(VISIBLE);
        mHandleBar.setImageResource(R.drawable.ic_ai_drawer_handle_up);
        if (mDrawerListener != null) {
            mDrawerListener.onDrawerOpened();
        }
    }

    private void onDrawerClosed() {
        mIsDrawerOpen = false;
        mIsDrawerTranslating = false;
        resetTouchViewPosition();
        mTopTouchView.setVisibility(VISIBLE);
        mBottomTouchView.setVisibility(GONE);
        mHandleBar.setImageResource(R.drawable.ic_ai_drawer_handle_down);
        if (mDrawerListener != null) {
            mDrawerListener.onDrawerClosed();
        }
    }

    private void onDrawerTranslating() {
        mIsDrawerTranslating = true;
    }

    public void closeDrawer(long duration) {
        if (!mIsDrawerTranslating) {
            float startValue = getContent().getTranslationY();
            // Same as openDrawer but toward -max, ending in onDrawerClosed.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, -getMaxTranslateDistance());
            valueAnimator.setDuration(duration);
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsDrawerTranslating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onDrawerClosed();
                }
            });
            valueAnimator.addUpdateListener(mAnimatorUpdateListener);
            valueAnimator.start();
        }
    }

    public boolean isDrawerOpen() {
        return mIsDrawerOpen;
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        mDrawerListener = drawerListener;
    }

}
