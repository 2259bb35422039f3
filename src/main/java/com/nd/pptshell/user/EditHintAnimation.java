/*
 * Collects animators on the hint view and plays them together for 200 ms; callers add the parts
 * they need, then call start. The list is never cleared, so another start replays every animator
 * added so far, and later additions pile up.
 */
package com.nd.pptshell.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves, scales and recolours the floating hint of an input field together.
 */
public class EditHintAnimation {

    private static final long DURATION = 200;
    private final TextView mView;
    private final List<Animator> mAnimators = new ArrayList<>();

    public EditHintAnimation(TextView view) {
        mView = view;
    }

    public void animHintLocationY(float fromY, float toY) {
        mAnimators.add(ObjectAnimator.ofFloat(mView, "translationY", fromY, toY));
    }

    public void animHintSize(float fromScale, float toScale) {
        mAnimators.add(ObjectAnimator.ofFloat(mView, "scaleX", fromScale, toScale));
        mAnimators.add(ObjectAnimator.ofFloat(mView, "scaleY", fromScale, toScale));
    }

    /** Colours as "#rrggbb". */
    public void animHintColor(String fromColor, String toColor) {
        // parseColor throws on a string it cannot read.
        ObjectAnimator color = ObjectAnimator.ofInt(mView, "textColor",
                Color.parseColor(fromColor), Color.parseColor(toColor));
        // ofInt alone would interpolate the packed int; the ARGB evaluator blends each channel, so
        // black to white passes through greys.
        color.setEvaluator(new ArgbEvaluator());
        mAnimators.add(color);
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimators);
        set.setDuration(DURATION);
        set.start();
    }
}
