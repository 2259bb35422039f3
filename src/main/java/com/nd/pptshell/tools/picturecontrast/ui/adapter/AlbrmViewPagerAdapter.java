/*
 * Serves a fixed list of fragments to a pager, one per page, by index.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the album screens, one fragment per page.
 */
public class AlbrmViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public AlbrmViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
