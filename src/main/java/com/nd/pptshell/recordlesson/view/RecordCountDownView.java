/*
 * Overlays a matting image that cuts a circular hole where the mask view sits, and plays a
 * one-shot Lottie countdown that invokes a callback when it ends. The hole is recomputed from the
 * mask's bounds on every layout pass, so it follows size changes. Touches on the matting image are
 * swallowed, and detaching the view cancels the animation.
 */
package com.nd.pptshell.recordlesson.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.view.MattingImageView;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.recordlesson.R;

/**
 * 录课倒计时View
 *
 */
public class RecordCountDownView extends RelativeLayout {
    private Callback0 mCompleteCallback;
    private MattingImageView vMattingView;
    private View vCircleMask;
    private LottieAnimationView vCountDownAnim;

    public RecordCountDownView(Context context) {
        super(context);
        init();
    }

    public RecordCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Uses the mask's left and top within its parent plus its measured size; for example, a
        // 200×200 mask at (60, 120) yields a circle inscribed in that square.
        ViewLayoutInfo info = new ViewLayoutInfo(vCircleMask.getLeft(), vCircleMask.getTop(),
                vCircleMask.getMeasuredWidth(), vCircleMask.getMeasuredHeight());
        vMattingView.setCutType(MattingImageView.CutType.CIRCLE);
        vMattingView.startMattingShape(info);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lesson_view_count_down, this, true);
        vMattingView = (MattingImageView) findViewById(R.id.v_matting_view);
        vCircleMask = findViewById(R.id.v_circle_mask);
        vCountDownAnim = (LottieAnimationView) findViewById(R.id.v_count_down_anim);

        vMattingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event keeps touches from reaching the views beneath the overlay
                // while the countdown runs.
                return true;
            }
        });
        vCountDownAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Null until startCountDown supplies a callback, or if null was passed to it.
                if (mCompleteCallback != null) {
                    mCompleteCallback.call();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开始倒计时
     * @param completeCallback 倒计时完成回调
     */
    public void startCountDown(Callback0 completeCallback) {
        // The callback is stored before playback starts so that the end listener registered in
        // init can find it.
        mCompleteCallback = completeCallback;
        // A repeat count of zero plays the countdown once, so the end listener fires after a
        // single pass.
        vCountDownAnim.setRepeatCount(0);
        vCountDownAnim.setAnimation("record_lesson_lottie/count_down.json");
        vCountDownAnim.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vCountDownAnim.cancelAnimation();
    }
}
