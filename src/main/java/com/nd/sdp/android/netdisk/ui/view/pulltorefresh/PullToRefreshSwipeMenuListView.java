/*
 * Builds on the pull-to-refresh adapter base: it supplies a HeaderSwipeMenuListView as the
 * refreshable view, a CustomRotateLoadingLayout for each loading layout, and a vertical pull
 * direction. The base consults isReadyForPullStart before a pull from the top may begin, so the
 * flag set through setCanPullToRefresh gates that pull.
 */
package com.nd.sdp.android.netdisk.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nd.sdp.android.netdisk.ui.view.HeaderSwipeMenuListView;

/**
 * Pull-to-refresh around the net disk's swipe-menu list, with the net disk's own refresh header.
 * Pulling can be switched off while the list is in a state that must not reload.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<HeaderSwipeMenuListView> {
    private boolean mCanPullToRefresh = true;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HeaderSwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderSwipeMenuListView listView = new HeaderSwipeMenuListView(context, attrs);
        // Gives the inner list the platform's standard list id, so code that looks up
        // android.R.id.list finds it.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new CustomRotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Each loading layout is created INVISIBLE rather than VISIBLE.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public void setCanPullToRefresh(boolean canPullToRefresh) {
        mCanPullToRefresh = canPullToRefresh;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Both must hold: with the flag off, a pull never starts even at the top of the list; with
        // it on, the base's own at-top check still applies.
        return mCanPullToRefresh && super.isReadyForPullStart();
    }
}
