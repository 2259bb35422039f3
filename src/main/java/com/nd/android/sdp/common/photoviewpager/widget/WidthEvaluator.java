/*
 * Animates a view's layout width: each evaluate call interpolates between the start and end
 * integers, stores the result as the width, requests layout and returns it.
 */
package com.nd.android.sdp.common.photoviewpager.widget;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * TypeEvaluator，用来将动画执行的时间进度转化成对应的类型属性值
 */
public class WidthEvaluator extends IntEvaluator {
    private View mView;

    public WidthEvaluator(View view) {
        this.mView = view;
    }

    @Override
    @NonNull
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // With fraction 0.5, start 40 and end 120, IntEvaluator gives 40 + 0.5 × 80 = 80.
        layoutParams.width = super.evaluate(fraction, startValue, endValue);
        mView.requestLayout();
        return layoutParams.width;
    }
}
