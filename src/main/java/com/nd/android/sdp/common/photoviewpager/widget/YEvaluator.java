/*
 * Animates a view's top margin: each evaluate call interpolates between the start and end
 * integers, stores the result as topMargin, requests layout and returns it.
 */
package com.nd.android.sdp.common.photoviewpager.widget;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * TypeEvaluator，用来将动画执行的时间进度转化成对应的类型属性值
 */
public class YEvaluator extends IntEvaluator {
    private View mView;

    public YEvaluator(View view) {
        this.mView = view;
    }

    @Override
    @NonNull
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // The layout params must be MarginLayoutParams; any other type makes this cast throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        layoutParams.topMargin = super.evaluate(fraction, startValue, endValue);
        mView.requestLayout();
        return layoutParams.topMargin;
    }
}
