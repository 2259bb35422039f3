/*
 * Every addView overload here is final and sends the child through replaceDefaultView before
 * handing it to RotateLoadingLayout. When a subclass supplies a header layout for the current
 * scroll direction, that layout is inflated and added in place of the child. Otherwise the child
 * is added as given. Subclasses only need to supply the two layout ids.
 */
package com.nd.sdp.android.netdisk.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 过滤addView方法，使得添加到pull-to-refresh中的界面不会影响头面的显示
 */
public abstract class AbstractRotateLoadingLayout extends RotateLoadingLayout {

    public AbstractRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,

    PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }



    @Override
    public final void addView(View child) {
        View defaultView = replaceDefaultView(child);
        super.addView(defaultView);
    }

    @Override
    public final void addView(View child, int index) {
        View defaultView = replaceDefaultView(child);
        super.addView(defaultView, index);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        // Same replacement as the other overloads, written inline.
        super.addView(replaceDefaultView(child), params);
    }

    @Override
    public final void addView(View child, int width, int height) {
        View defaultView = replaceDefaultView(child);
        super.addView(defaultView, width, height);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        View defaultView = replaceDefaultView(child);
        super.addView(defaultView, index, params);
    }

    /**
     * A vertical direction uses the vertical id and a horizontal one uses the horizontal id. A
     * null id, or any other direction, returns the child unchanged. The layout is inflated against
     * this view without being attached, so it gets layout params from this parent. Each addView
     * call inflates a fresh copy.
     */
    protected View replaceDefaultView(View child) {
        // Use the custom header layout in place of the given view when one is provided
        if (mScrollDirection == PullToRefreshBase.Orientation.VERTICAL) {
            Integer headerViewId = getDefaultVerticalHeaderViewId();
            if (headerViewId != null) {
                child = LayoutInflater.from(getContext()).inflate(headerViewId, this, false);
            }
        } else if (mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
            Integer headerViewId = getDefaultHorizontalHeaderViewId();
            if (headerViewId != null) {
                child = LayoutInflater.from(getContext()).inflate(headerViewId, this, false);
            }
        }
        return child;
    }

    /**
     * Return null to keep the view passed to addView for horizontal scrolling.
     */
    protected abstract Integer getDefaultHorizontalHeaderViewId();

    protected abstract Integer getDefaultVerticalHeaderViewId();
}
