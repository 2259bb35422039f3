/*
 * Installs its own scroll listener on the list and keeps the caller's listener aside, so each
 * scroll first updates the pixel offset and then reaches the caller. onTouchEvent sets the drag
 * and first-scroll flags that dispatchScroll passes on. dispatchScroll records each visible row's
 * height by position and adds up the rows above the first visible one to get the offset. It
 * reports the offset only when it changes.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list that reports its vertical scroll position in pixels (from the top of the first row)
 * to a callback, with whether the scroll is the first since the finger went down and whether the
 * finger is still down. A listener set with setOnScrollListener still hears every scroll.
 */
public class ObservableListView extends SwipeMenuListView {
    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOnScrollListener;
    /**
     * Row height plus divider, by adapter position, kept from every layout seen.
     */
    private final SparseIntArray mChildHeights = new SparseIntArray();
    private boolean mDragging;
    private boolean mFirstScroll;
    /**
     * Starts at -1 so the first offset computed, even 0, is reported.
     */
    private int mScrollY = -1;

    public interface ObservableScrollViewCallbacks {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
    }

    /** A callback to override only what is needed. */
    public static class SimpleObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        }
    }

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Goes to the superclass setter because the overridden setter below only stores the
        // caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dispatchScroll();
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /** The listener still hears every scroll; the callbacks hear them too. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch makes the next reported change the first of this gesture. After
                // lift-off a fling still scrolls but reports dragging as false.
                mDragging = true;
                mFirstScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    void dispatchScroll() {
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Positions never laid out are not in the array and read as 0 in the sum below.
            mChildHeights.put(first + i, child.getHeight() + getDividerHeight());
        }
        // Example: rows 0 and 1 are each 100 px with a 2 px divider, and position 2 is first
        // visible with its top at -30. The offset is 30 + 102 + 102 = 234.
        int scrollY = -getChildAt(0).getTop();
        for (int position = 0; position < first; position++) {
            scrollY += mChildHeights.get(position);
        }
        if (scrollY == mScrollY) {
            return;
        }
        mScrollY = scrollY;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
        }
        // Cleared only after a change is reported, so an unchanged scroll does not use up the
        // first-scroll flag.
        mFirstScroll = false;
    }
}
