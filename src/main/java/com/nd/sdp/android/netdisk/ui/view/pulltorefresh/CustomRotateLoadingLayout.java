/*
 * A pull-to-refresh header that replaces the vertical header with a custom layout and keeps the
 * horizontal one. It sets localized pull and release labels and supplies its own loading drawable.
 */
package com.nd.sdp.android.netdisk.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 *  自定义下拉刷新头部的图标、布局和文字
 */
public class CustomRotateLoadingLayout extends AbstractRotateLoadingLayout {

    /**
     * Constructor
     *
     * @param context
     *            context
     * @param mode
     *            {@link PullToRefreshBase.Mode}.
     * @param scrollDirection
     * @param attrs
     *            attrs from XML.
     */
    public CustomRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // The labels are set after the super constructor has built the header, replacing the
        // library's text.
        setPullLabel(context.getString(R.string.global_pull_to_refresh));
        setReleaseLabel(context.getString(R.string.global_release_to_refresh));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        // The drawable used for the rotating loading icon.
        return R.drawable.ic_net_disk_pull_loading;
    }

    @Override
    protected Integer getDefaultHorizontalHeaderViewId() {
        // Null keeps whatever view the library adds when scrolling is horizontal.
        return null;
    }

    @Override
    protected Integer getDefaultVerticalHeaderViewId() {
        // Every vertical header view added to this layout is swapped for this layout.
        return R.layout.pull_to_refresh_header_vertical_custom;
    }
}
