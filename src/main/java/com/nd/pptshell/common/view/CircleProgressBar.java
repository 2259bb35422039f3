/*
 * Draws a ring-shaped progress arc that grows clockwise from the top and animates between values.
 * setProgress maps a value in min..max onto a sweep of 0 to 360 degrees and starts a ValueAnimator
 * from the previous target angle. Each animation frame stores the animated angle, redraws the view
 * and reports the progress through the listener. onSizeChanged builds the gradient shader that
 * onDraw applies, and every progress call requires max to be greater than min.
 */
package com.nd.pptshell.common.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nd.pptshell.common.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 圆环环形进度条
 */
public class CircleProgressBar extends View {

    // 渐变颜色
    private int[] mCircleGradientColor;
    private TimeInterpolator mTimeInterpolator;
    private OnProgressChangeListener mOnProgressChangeListener;

    // 画笔
    private Paint mPaint;
    private RectF mRectF;
    // 渐变对应的Shader
    private Shader mGradientShader;

    // 当前角度
    private float mCurrentAngle;

    // 弧度线宽
    private float mCircleStrokeWidth;
    // 上一次设置的角度
    private float oldAngle;

    // 每一圈动画持续时间
    private long mAnimDurationOfCycle;
    // 进度条动画
    private ValueAnimator mProgressAnimator;

    // 进度条最大值
    private int mMax;
    // 进度条最小值
    private int mMin;

    /**
     * Starting target value, so the first setProgress call is not skipped as a repeat of the
     * current target.
     */
    private final float INVALID_PROGRESS = -1f;
    // 目标进度
    private float mTargetProgress = INVALID_PROGRESS;

    private final String MSG_RANGE_IS_INVALID = "Range is invalid.";
    private final String MSG_PROGRESS_IS_OUT_OF_RANGE = "Progress is out of range.";

    /**
     * 进度监听
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(CircleProgressBar roundProgressBar, float progress);
    }

    public CircleProgressBar(Context context) {
        super(context);
        init(null, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);

        mCircleStrokeWidth = a.getDimension(R.styleable.CircleProgressBar_cprCircleStrokeWidth, 2f);
        String strColorArray = a.getString(R.styleable.CircleProgressBar_cprCircleGradientColor);
        mCircleGradientColor = parseColorArray(strColorArray);
        // A missing attribute, or one that cannot be parsed, falls back to a two-color default
        // gradient.
        mCircleGradientColor = (mCircleGradientColor == null) ? new int[]{0xffc4ef3f, 0xff71bc11} : mCircleGradientColor;
        mAnimDurationOfCycle = a.getInt(R.styleable.CircleProgressBar_cprAnimDurationOfCycle, 2000);

        mMax = a.getInt(R.styleable.CircleProgressBar_cprMax, 100);
        mMin = a.getInt(R.styleable.CircleProgressBar_cprMin, 0);

        // Read as an integer and applied only when positive; the arc then animates up from angle
        // 0, because oldAngle starts at 0.
        float progress = a.getInt(R.styleable.CircleProgressBar_cprProgress, 0);

        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();

        if (progress > 0f) {
            setProgress(progress);
        }
    }


    /**
     * Splits a comma-separated list of color strings; a null input, or any entry that
     * Color.parseColor rejects, makes the whole result null rather than a partial array.
     */
    private int[] parseColorArray(String strColorArray) {
        int[] colorArray;
        try {
            String[] colorArrayStr = strColorArray.split(",");
            colorArray = new int[colorArrayStr.length];
            for (int i = 0; i < colorArrayStr.length; i++) {
                colorArray[i] = Color.parseColor(colorArrayStr[i]);
            }
        } catch (Exception e) {
            colorArray = null;
        }
        return colorArray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasW = getWidth();
        // The ring is sized from the width alone and inset by half the stroke so the stroke stays
        // inside the view, e.g. width 200 and stroke 10 give bounds from 5 to 195.
        mRectF.set(mCircleStrokeWidth / 2, mCircleStrokeWidth / 2, canvasW - mCircleStrokeWidth / 2, canvasW - mCircleStrokeWidth / 2);
        mPaint.setStrokeWidth(mCircleStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(mGradientShader);
        // Start angle 270 is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(mRectF, 270f, mCurrentAngle, false, mPaint);
        mPaint.setShader(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertical gradient from top to bottom, built from mCircleGradientColor; an array passed
        // to setCircleGradientColor is picked up only when this runs again.
        mGradientShader = new LinearGradient(getWidth() / 2, 0, getWidth() / 2, getHeight(), mCircleGradientColor, null, Shader.TileMode.CLAMP);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            // Without an exact width the view defaults to 120dp, and without an exact height it
            // becomes square.
            measuredWidth = (int) dp2Px(120f);
        }

        int measuredHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = measuredWidth;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private float dp2Px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel when the caller casts to int, e.g. density 2
        // gives 240.5 for 120dp, which becomes 240.
        return dipValue * scale + 0.5f;
    }


    private void checkRangeValid() {
        // Equal or inverted bounds throw; this also keeps the division by mMax - mMin in
        // setProgress from using zero.
        if (mMax - mMin <= 0) {
            throw new RuntimeException(MSG_RANGE_IS_INVALID);
        }
    }

    private void updateProgress(float from, float to) {
        // A running animation is stopped and stripped of its listener so its remaining frames
        // cannot overwrite the angle of the new one.
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.removeAllUpdateListeners();
            mProgressAnimator.cancel();
        }

        mProgressAnimator = ValueAnimator.ofFloat(from, to);

        // 单次动画执行时间
        long useTime = (long) (mAnimDurationOfCycle * (Math.abs(to - from) / 360f));
        mProgressAnimator.setDuration(useTime);
        mTimeInterpolator = (mTimeInterpolator == null) ? new LinearInterpolator() : mTimeInterpolator;
        mProgressAnimator.setInterpolator(mTimeInterpolator);

        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Because the angle follows each frame, getProgress reports the in-between value
                // while the animation runs.
                mCurrentAngle = (Float) valueAnimator.getAnimatedValue();
                invalidate();

                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChanged(CircleProgressBar.this, getProgress());
                }
            }
        });
        mProgressAnimator.start();
    }

    public float getMax() {
        return mMax;
    }

    /**
     * The range is checked right after assignment, so a range shift must first set the bound that
     * moves away, e.g. going from 0..100 to 200..300 needs setMax(300) before setMin(200).
     */
    public void setMax(int max) {
        mMax = max;
        checkRangeValid();
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(int min) {
        mMin = min;
        checkRangeValid();
    }

    public void setProgress(float progress) {
        checkRangeValid();
        if (progress < mMin || progress > mMax) {
            throw new RuntimeException(MSG_PROGRESS_IS_OUT_OF_RANGE);
        }

        // Repeating the current target does nothing, so no new animation starts.
        if (mTargetProgress == progress) return;
        mTargetProgress = progress;

        // Linear mapping, e.g. range 0..100 and progress 25 give 90 degrees.
        float newAngle = (360f) * (progress - mMin) / (mMax - mMin);
        // The view already holds the final angle here, and the animator overwrites it on each
        // frame starting from oldAngle.
        mCurrentAngle = newAngle;
        updateProgress(oldAngle, mCurrentAngle);
        // oldAngle tracks the last target angle, not the animated one, so an interrupted animation
        // restarts from the previous target.
        oldAngle = newAngle;
    }

    public float getProgress() {
        // Inverse of the mapping in setProgress, e.g. angle 180 in range 0..100 gives 50.
        return (mCurrentAngle * (mMax - mMin) / 360f) + mMin;
    }

    public float getTargetProgress() {
        return mTargetProgress;
    }

    public void setCircleGradientColor(int[] circleGradientColor) {
        this.mCircleGradientColor = circleGradientColor;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        mOnProgressChangeListener = onProgressChangeListener;
    }

    public void setAnimDurationOfCycle(long animDurationOfCycle) {
        mAnimDurationOfCycle = animDurationOfCycle;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mTimeInterpolator = interpolator;
    }

    public void setCircleStrokeWidth(float circleStrokeWidth) {
        this.mCircleStrokeWidth = circleStrokeWidth;
        // postInvalidate allows the call from outside the UI thread; the new width applies on the
        // next draw.
        postInvalidate();
    }
}
