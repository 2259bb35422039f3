/*
 * A SwipeMenuListView that can stop scrolling on its own and lets the wrapped adapter refuse
 * touches or swiping per row. setScrollEnabled(false) makes onMeasure ask for a near-unbounded
 * height, so the list measures tall enough for all its rows. The flag only takes effect on the
 * next measure pass, because setting it requests no layout. On each touch-down, onTouchEvent asks
 * an adapter implementing ISwipeMenuAdapter about the row under the finger.
 */
package com.nd.pptshell.connectlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.lang.reflect.Field;

public class ExtendSwipeMenuListView extends SwipeMenuListView {

    /**
     * Starts true, so the list measures and scrolls normally until told otherwise.
     */
    private boolean mScrollEnabled = true;

    public ExtendSwipeMenuListView(Context context) {
        super(context);
    }

    public ExtendSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScrollEnabled) {//true when don't enable scroll
            // The shift keeps the size within the 30 bits a MeasureSpec leaves after its two mode
            // bits; with AT_MOST the list may report its full content height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {//false when enable scroll
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getAdapter returns the swipe library's wrapper, so the row rules are read from
                // the adapter it wraps.
                if (getAdapter() instanceof SwipeMenuAdapter) {
                    SwipeMenuAdapter adapter = (SwipeMenuAdapter) getAdapter();
                    int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (adapter.getWrappedAdapter() != null && adapter.getWrappedAdapter() instanceof ISwipeMenuAdapter) {
                        ISwipeMenuAdapter swipeMenuAdapter = (ISwipeMenuAdapter) adapter.getWrappedAdapter();
                        // -1 means no row is under the finger; such downs go straight to super.
                        if (position != -1) {
                            if (!swipeMenuAdapter.isCanTouch(position)) {//return when don't enable touch
                                // Returning false on ACTION_DOWN declines the whole gesture, so
                                // this view gets none of its later move or up events.
                                return false;
                            } else if (!swipeMenuAdapter.isCanSwipe(position)) {//set mTouchView null to disable swipe menu
                                // Super handles the down first and its result is returned
                                // unchanged; the field is cleared only afterwards, so the order of
                                // these two steps matters.
                                boolean result = super.onTouchEvent(ev);
                                try {
                                    // The field is looked up on the direct superclass of the
                                    // runtime class.
                                    Field field = this.getClass().getSuperclass().getDeclaredField("mTouchView");
                                    field.setAccessible(true);
                                    field.set(this, null);
                                } catch (Exception e) {
                                    // A reflection failure is only printed; the down still returns
                                    // super's result.
                                    e.printStackTrace();
                                }
                                return result;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollEnabled(boolean isEnabled) {
        this.mScrollEnabled = isEnabled;
    }
}
