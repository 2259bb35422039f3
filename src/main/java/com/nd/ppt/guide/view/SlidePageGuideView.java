/*
 * Builds a dimmed overlay holding a centred tip and a square mark. It then moves the mark to the
 * middle of a given view and slides it left over and over. showAnimViewInLayout must be called
 * after dependView is laid out, because that view's window position and size decide where the mark
 * sits and how far it moves.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;

/**
 * Shows, over the slide view, a mark sliding sideways with the tip that sliding turns the page.
 */
public class SlidePageGuideView extends FrameLayout {
    private final View mFinger;
    private final TextView mTipView;

    public SlidePageGuideView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        mTipView = new TextView(context);
        mTipView.setText(R.string.guide_slide_page_tip);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(16);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFinger = new View(context);
        mFinger.setBackgroundColor(0xCCFFFFFF);
        // The mark's side is five times the circle-offset dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.guide_short_video_circle_offset) * 5;
        addView(mFinger, new LayoutParams(size, size));
    }

    /**
     * Places the sliding mark in the middle of dependView and starts it.
     */
    public void showAnimViewInLayout(View dependView) {
        ViewLayoutInfo info = new ViewLayoutInfo(dependView);
        LayoutParams lp = (LayoutParams) mFinger.getLayoutParams();
        // Margins count from this frame's top-left, while the info holds window coordinates. The
        // mark's top-left corner, not its centre, goes to the view's centre.
        lp.leftMargin = info.getX() + info.getWidth() / 2;
        lp.topMargin = info.getY() + info.getHeight() / 2;
        mFinger.setLayoutParams(lp);
        // Slides left by a third of the view's width each second: for a 600 px view, from 0 to
        // -200 px, repeating until the animation is cleared.
        TranslateAnimation slide = new TranslateAnimation(0, -info.getWidth() / 3f, 0, 0);
        slide.setDuration(1000);
        slide.setRepeatCount(Animation.INFINITE);
        mFinger.startAnimation(slide);
    }
}
