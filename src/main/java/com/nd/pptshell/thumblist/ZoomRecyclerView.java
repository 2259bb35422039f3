/*
 * A RecyclerView whose whole content can be pinch-zoomed from 1x to 3x, and panned with one finger
 * while zoomed. dispatchDraw translates and then scales the canvas, and stores the same transform
 * and its inverses in four matrices. dispatchTouchEvent uses those inverses to map each touch into
 * unscaled content coordinates before RecyclerView handles it. ScaleListener changes the factor
 * and translation during a pinch, GestureListener pans, and zoom animates both with a
 * ValueAnimator. The matrices are refreshed only when the view draws, so touches are mapped with
 * the transform of the last drawn frame.
 */
package com.nd.pptshell.thumblist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 支持双指缩放的RecyclerView
 */
public class ZoomRecyclerView extends RecyclerView {

    private final float DEFAULT_SCALE_FACTOR = 1f;
    private final int DEFAULT_SCALE_ANIMATOR_DURATION = 300;
    private final float DEFAULT_MAX_SCALE_FACTOR = 3f;
    private final float DEFAULT_MIN_SCALE_FACTOR = 1f;

    private final String PROPERTY_SCALE = "scale";
    private final String PROPERTY_TRAN_X = "tranX";
    private final String PROPERTY_TRAN_Y = "tranY";

    /**
     * Translation in screen pixels, applied before scaling. Clamping keeps it between
     * mMaxTranX/mMaxTranY and 0.
     */
    private float mTranX;
    private float mTranY;
    //最小缩放倍数
    private float mMinScaleFactor;
    private float mMaxScaleFactor;//设置最大缩放倍数
    /**
     * Computed as size − size × scale. For a width of 1000 at scale 2 it is -1000, so the right
     * edge of the content can reach the right edge of the view but not go past it.
     */
    private float mMaxTranX;
    private float mMaxTranY;
    //手指缩放中心点x坐标
    private float mScalePivotX;
    //手指缩放中心点y坐标
    private float mScalePivotY;
    //ZoomRecyclerView的宽度
    private float mViewWidth;
    //ZoomRecyclerView的高度
    private float mViewHeight;
    //当前ZoomRecyclerView的缩放因子
    private float mScaleFactor;
    //当前双指缩放时缩放动画的时长
    private int mScaleAnimatorDuration;
    /**
     * Set on each onScale and cleared in onScaleEnd. While it is set, touches are cancelled for
     * the list.
     */
    private boolean mIsScaling = false;//当前是否正在缩放的标志位,默认为false

    private boolean mIsScaleEnabled = true;//当前触摸事件是否可以用来缩放的标记

    private Matrix mTranslateMatrix;//平移矩阵 .点击控件时使用
    /**
     * The inverse matrices turn screen touches into content coordinates.
     */
    private Matrix mTranslateMatrixInverse;
    private Matrix mScaleMatrix;
    private Matrix mScaleMatrixInverse;

    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Created lazily by the first zoom call.
     */
    private ValueAnimator mScaleAnimator;

    //用来标记是否发生拖拽事件
    private boolean mIsScrolling;

    public ZoomRecyclerView(Context context) {
        super(context);
        init(null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attr) {
        //初始化各种矩阵
        mTranslateMatrix = new Matrix();
        mTranslateMatrixInverse = new Matrix();
        mScaleMatrix = new Matrix();
        mScaleMatrixInverse = new Matrix();

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        mMaxScaleFactor = DEFAULT_MAX_SCALE_FACTOR;
        mMinScaleFactor = DEFAULT_MIN_SCALE_FACTOR;
        mScaleFactor = DEFAULT_SCALE_FACTOR;
        mScaleAnimatorDuration = DEFAULT_SCALE_ANIMATOR_DURATION;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the sizes from the measure specs, not the final measured size. They set the
        // translation bounds.
        mViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸事件的分发结果
        boolean result;
        if (!mIsScaleEnabled) {//如果设置为false,直接返回父类的分发结果
            result = super.dispatchTouchEvent(ev);
        } else {
            //将屏幕事件转换为变形后的子视图能够识别的事件
            MotionEvent ev2 = screenEventToScaledEvent(ev);
            //缩放手势检测器
            mScaleDetector.onTouchEvent(ev);
            if (mIsScaling) {//如果当前正处于缩放状态,将触摸事件取消掉,并设置返回结果为true
                // During a pinch the original event is turned into a cancel, so children and list
                // scrolling stop. The event is still reported as consumed.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                result = true;
            } else {
                // Panning is checked only when zoomed in. At scale 1 the list scrolls normally.
                if (mScaleFactor > 1) {

                    //将触摸事件交给手势监测器,判断是否是拖拽事件
                    result = false;
                    // If the previous events were a pan, the UP that ends it is sent to the list
                    // as a cancel, so lifting the finger does not click an item.
                    if (mIsScrolling && ev.getAction() == MotionEvent.ACTION_UP) {
                        result = true;
                    }
                    // Remembers whether the detector treated this event as a pan, for the check on
                    // the next UP.
                    mIsScrolling = mGestureDetector.onTouchEvent(ev);
                    if (result) {
                        ev2.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                //父类的触摸事件分发,并作为返回结果
                result = super.dispatchTouchEvent(ev2);
            }
            // ev2 is a copy made with obtain, so it is recycled on every path once dispatch is
            // done.
            ev2.recycle();
        }
        return result;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.mIsScaleEnabled = scaleEnabled;
    }

    /**
     * 重置缩放效果
     */
    public void scaleToNormalSize() {
        // Animates back to scale 1 over 10 ms, using the last pivot. It does nothing if a zoom
        // animation is already running.
        zoom(mScaleFactor, 1, 10);
    }

    /**
     * 屏幕点变化为缩放后的点
     *
     * @param points x,y
     */
    private float[] screenPointsToScaledPoints(float[] points) {
        // Undoes the drawing transform in reverse order, translation first and then scale. With a
        // translation of -200 and scale 2, screen x 400 maps to (400 + 200) / 2 = 300.
        mTranslateMatrixInverse.mapPoints(points);
        mScaleMatrixInverse.mapPoints(points);
        return points;
    }

    /**
     * 缩放后的点变换为屏幕点
     */
    private float[] scaledPointsToScreenPoints(float[] points) {
        // Applies the drawing order: scale first, then translation.
        mScaleMatrix.mapPoints(points);
        mTranslateMatrix.mapPoints(points);
        return points;
    }

    /**
     * 屏幕的触摸事件转换为缩放后的子布局的触摸事件
     */
    private MotionEvent screenEventToScaledEvent(MotionEvent ev) {
        float[] point = new float[2];
        MotionEvent ev2 = MotionEvent.obtain(ev);
        point[0] = ev.getX();
        point[1] = ev.getY();
        screenPointsToScaledPoints(point);
        // Only the first pointer's position is mapped. setLocation moves any other pointers by the
        // same offset.
        ev2.setLocation(point[0], point[1]);
        return ev2;
    }

    /**
     * 缩放后的子布局的触摸事件转换屏幕的触摸事件
     */
    private MotionEvent scaledEventToScreenEvent(MotionEvent ev) {
        float[] point = new float[2];
        MotionEvent ev2 = MotionEvent.obtain(ev);
        point[0] = ev.getX();
        point[1] = ev.getY();
        scaledPointsToScreenPoints(point);
        ev2.setLocation(point[0], point[1]);

        return ev2;
    }

    /**
     * 位移设置到真实效果中
     */
    private void setTranslateXY(float tranX, float tranY) {
        mTranX = tranX;
        mTranY = tranY;
    }

    /**
     * 修正x,y位移的值
     */
    private void correctTranslateXY() {
        float[] correctedXY = correctTranslateXY(mTranX, mTranY);
        mTranX = correctedXY[0];
        mTranY = correctedXY[1];
    }

    /**
     * 根据缩放后的边界修正位移
     *
     * @param tempX x位移
     * @param tempY y位移
     */
    private float[] correctTranslateXY(float tempX, float tempY) {

        // Clamps each axis into [mMaxTran, 0]. With mMaxTranX = -1000, -1200 becomes -1000 and 50
        // becomes 0.
        if (tempX > 0) {
            tempX = 0;
        } else if (tempX < mMaxTranX) {
            tempX = mMaxTranX;
        }

        if (tempY > 0) {
            tempY = 0;
        } else if (tempY < mMaxTranY) {
            tempY = mMaxTranY;
        }
        return new float[]{tempX, tempY};
    }

    /**
     * 缩放
     *
     * @param from     开始缩放的因子
     * @param to       结束缩放的因子
     * @param duration 缩放的时间
     */
    private void zoom(float from, float to, float duration) {
        //如果当前没有缩放动画
        if (null == mScaleAnimator) {
            newZoomAnimation();
        }

        // A request that arrives while an animation is running is dropped, not queued.
        if (mScaleAnimator.isRunning()) {
            return;
        }

        // The bounds are computed for the target scale, so the end translation is clamped against
        // the final size.
        mMaxTranX = mViewWidth - mViewWidth * to;
        mMaxTranY = mViewHeight - mViewHeight * to;

        float fromTransX = mTranX;
        float fromTransY = mTranY;

        // Moves the translation so the pivot point stays fixed. Going from 2 to 1 with pivot 300
        // and translation -400 gives -100. At scale 1 both bounds are 0, so this is clamped to 0.
        float toTransX = mTranX - (to - from) * mScalePivotX;
        float toTransY = mTranY - (to - from) * mScalePivotY;
        float[] corrected = correctTranslateXY(toTransX, toTransY);
        toTransX = corrected[0];
        toTransY = corrected[1];

        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(PROPERTY_SCALE, from, to);
        PropertyValuesHolder transXHolder = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_X, fromTransX, toTransX);
        PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_Y, fromTransY, toTransY);
        //设置动画属性
        mScaleAnimator.setValues(scaleHolder, transXHolder, transYHolder);
        mScaleAnimator.setDuration((long) duration);
        mScaleAnimator.start();//启动动画
    }

    /**
     * 创建缩放的动画
     */
    private void newZoomAnimation() {
        mScaleAnimator = new ValueAnimator();
        mScaleAnimator.setInterpolator(new DecelerateInterpolator());
        //添加更新值的监听
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes both the factor and the translation. invalidate then redraws,
                // which also refreshes the touch-mapping matrices.
                mScaleFactor = (float) animation.getAnimatedValue(PROPERTY_SCALE);
                setTranslateXY((float) animation.getAnimatedValue(PROPERTY_TRAN_X), (float) animation.getAnimatedValue(PROPERTY_TRAN_Y));
                invalidate();
            }
        });

        mScaleAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Translating before scaling keeps the translation in screen pixels. The save/restore pair
        // keeps the transform off anything drawn after the children.
        canvas.save();
        //平移
        canvas.translate(mTranX, mTranY);
        //缩放
        canvas.scale(mScaleFactor, mScaleFactor);
        //设置平移矩阵
        mTranslateMatrix.setTranslate(mTranX, mTranY);
        //计算平移矩阵的逆矩阵
        mTranslateMatrix.invert(mTranslateMatrixInverse);
        //设置缩放矩阵
        mScaleMatrix.setScale(mScaleFactor, mScaleFactor);
        //计算缩放矩阵的逆矩阵
        mScaleMatrix.invert(mScaleMatrixInverse);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * 缩放的监听器
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private ScaleListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Returning true lets the detector deliver onScale events for this gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous event, so it is multiplied into
            // the running factor and then clamped to the min–max range.
            float lastFactor = mScaleFactor;
            //根据摁下时的间距及移动后的间距, 得到缩放因子
            mScaleFactor *= detector.getScaleFactor();
            //控制缩放因子 1~3
            mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, mMaxScaleFactor));

            mMaxTranX = mViewWidth - mViewWidth * mScaleFactor;
            mMaxTranY = mViewHeight - mViewHeight * mScaleFactor;


            // The pivot is kept so a later zoom can animate around the same point.
            mScalePivotX = detector.getFocusX();
            mScalePivotY = detector.getFocusY();

            // Shifts the translation so the content under the focus stays there; a focus of 400 going
            // from 1 to 1.5 moves it by -200. The result is not clamped until onScaleEnd.
            float transX = (mScalePivotX - mTranX) * (lastFactor - mScaleFactor) / lastFactor;
            float transY = (mScalePivotY - mTranY) * (lastFactor - mScaleFactor) / lastFactor;

            setTranslateXY(mTranX + transX, mTranY + transY);

            //正在进行缩放
            mIsScaling = true;
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            //校验滑动距离是否越界
            correctTranslateXY();
            //恢复原位并结束缩放
            if (mScaleFactor < 1) {
                // Chooses a pivot that brings the translation to exactly 0 at scale 1. With scale
                // 0.5 and translation 100, the pivot is 200, and zoom computes 100 − 0.5 × 200 =
                // 0.
                mScalePivotX = -mTranX / (mScaleFactor - 1);
                mScalePivotY = -mTranY / (mScaleFactor - 1);
                mScalePivotX = Float.isNaN(mScalePivotX) ? 0 : mScalePivotX;
                mScalePivotY = Float.isNaN(mScalePivotY) ? 0 : mScalePivotY;
                zoom(mScaleFactor, 1, mScaleAnimatorDuration);
            }
            // The next touch event goes through the normal dispatch path again.
            mIsScaling = false;
        }

    }

    //单指拖动监听手势
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            // Pans only with one pointer and no pinch in progress. distanceX/Y is the previous
            // position minus the current one, so subtracting it moves the content with the finger.
            // The result is clamped on every step.
            if (e2.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                result = true;
                setTranslateXY(mTranX - distanceX, mTranY - distanceY);
                correctTranslateXY();
                invalidate();
            }
            return result;
        }
    }


}
