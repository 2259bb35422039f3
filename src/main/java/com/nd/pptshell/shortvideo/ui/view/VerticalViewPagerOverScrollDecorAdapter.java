package com.nd.pptshell.shortvideo.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Lets the bounce effect work on a vertical pager: it is at its start when resting on the first
 * page and at its end when resting on the last. It follows the pager's page changes and passes
 * them on to the listener set here.
 */
public class VerticalViewPagerOverScrollDecorAdapter implements IOverScrollDecoratorAdapter, ViewPager.OnPageChangeListener {

    private final VerticalViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mLastPosition;
    private float mLastOffset;

    public VerticalViewPagerOverScrollDecorAdapter(VerticalViewPager viewPager) {
        mViewPager = viewPager;
        mLastPosition = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(this);
    }

    /** The pager takes one listener: this adapter; it hands every change on to listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mLastPosition = position;
        mLastOffset = positionOffset;
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public View getView() {
        return mViewPager;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return mLastPosition == 0 && mLastOffset == 0f;
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return mViewPager.getAdapter() == null
                || (mLastPosition == mViewPager.getAdapter().getCount() - 1 && mLastOffset == 0f);
    }
}
