package com.nd.pptshell.shortvideo.ui.view;

import android.view.View;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Lets the bounce effect work on a vertical pager: it is at its start on the first page and at
 * its end on the last.
 */
public class VerticalViewPagerOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    private final VerticalViewPager mViewPager;

    public VerticalViewPagerOverScrollDecorAdapter(VerticalViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public View getView() {
        return mViewPager;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return mViewPager.getCurrentItem() == 0;
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return mViewPager.getAdapter() == null
                || mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1;
    }
}
