/*
 * Animates its own visibility with a circular reveal centred at a point in the view's coordinates,
 * lasting 300 ms each way. Showing sets VISIBLE before the circle grows, and hiding sets INVISIBLE
 * only once the shrink ends.
 */
package com.nd.pptshell.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import com.nd.pptshell.view.SimpleAnimatorListener;

/**
 * A layout that appears as a circle growing from a point and goes as a circle shrinking into one.
 */
public class CircularRevealLayout extends FrameLayout {

    private static final long DURATION = 300;

    public CircularRevealLayout(Context context) {
        this(context, null);
    }

    public CircularRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float radius() {
        // The diagonal reaches every corner from any point inside the view, so the circle covers
        // it fully. For a 300x400 view it is 500.
        return (float) Math.hypot(getWidth(), getHeight());
    }

    public void revealLayout(int x, int y) {
        setVisibility(VISIBLE);
        // A reveal needs an attached view, so a detached one just becomes visible without
        // animating.
        if (!isAttachedToWindow()) {
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(this, x, y, 0, radius());
        animator.setDuration(DURATION);
        animator.start();
    }

    public void hideLayout(int x, int y) {
        if (!isAttachedToWindow()) {
            setVisibility(INVISIBLE);
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(this, x, y, radius(), 0);
        animator.setDuration(DURATION);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        animator.start();
    }
}
