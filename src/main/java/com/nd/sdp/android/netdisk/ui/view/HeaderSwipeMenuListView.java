/*
 * A swipe-menu list view that can find the swipe adapter even after the list has wrapped it for
 * header views. It overrides the two hooks that ExtendSwipeMenuListView uses to reach its base
 * class and its adapter.
 */
package com.nd.sdp.android.netdisk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.pptshell.common.view.ExtendSwipeMenuListView;
import com.nd.pptshell.common.view.ISwipeMenuAdapter;
import com.nd.sdp.imapp.fix.Hack;

public class HeaderSwipeMenuListView extends ExtendSwipeMenuListView {

	public HeaderSwipeMenuListView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public HeaderSwipeMenuListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Goes two levels above the runtime class. For a HeaderSwipeMenuListView instance, that is the
	 * parent of ExtendSwipeMenuListView.
	 */
	@Override
	protected Class<SwipeMenuListView> getSuperClass() {
		return (Class<SwipeMenuListView>) getClass().getSuperclass().getSuperclass();
	}

	@Override
	public ISwipeMenuAdapter getWrappedAdapter(WrapperListAdapter wrappedAdapter) {
		if (wrappedAdapter instanceof HeaderViewListAdapter) {
			wrappedAdapter = (WrapperListAdapter) ((HeaderViewListAdapter) wrappedAdapter).getWrappedAdapter();

			return (ISwipeMenuAdapter) wrappedAdapter.getWrappedAdapter();
		} else {
			return super.getWrappedAdapter(wrappedAdapter);
		}
	}
}
