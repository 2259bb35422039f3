/*
 * Extends the swipe-menu list so that scrolling can be switched off, in which case the list
 * measures to its full content height. On ACTION_DOWN, onTouchEvent also asks the
 * ISwipeMenuAdapter inside the WrapperListAdapter whether the touched row may be touched or
 * swiped. For a row that may not swipe, it lets the parent handle the press and then clears the
 * parent's private mTouchView by reflection.
 */
package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;

/**
 * 扩展SwipeMenuListView
 */
public class ExtendSwipeMenuListView extends SwipeMenuListView {

    // 是否允许滚动，关闭时ListView完全展开
    private boolean mScrollEnabled = true;

    public ExtendSwipeMenuListView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ExtendSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScrollEnabled) {
            // Shifting right by 2 keeps the size within the bits MeasureSpec reserves for it, and
            // an AT_MOST limit this large lets the list measure every row.
            int mExpandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, mExpandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handle;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!(getAdapter() instanceof WrapperListAdapter)) {
                    break;
                }

                WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) getAdapter();

                int touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (wrapperListAdapter.getWrappedAdapter() == null) {
                    break;
                }

                ISwipeMenuAdapter adapter = getWrappedAdapter(wrapperListAdapter);
                // A wrapped adapter that does not implement ISwipeMenuAdapter gets the default
                // swipe behaviour.
                if (adapter == null) {
                    return super.onTouchEvent(ev);
                }

                // -1 means the press hit no row, so it falls through to the default handling.
                if (touchPosition != -1) {
                    if (!adapter.isCanTouch(touchPosition)) {
                        // Returning false on the down event leaves the gesture unconsumed, so the
                        // rest of it is not delivered to this view.
                        return false;
                    }

                    if (!adapter.isCanSwipe(touchPosition)) {
                        // 不处理左右滑动事件
                        handle = super.onTouchEvent(ev);
                        try {
                            Field mTouchView = getSuperClass().getDeclaredField("mTouchView");
                            mTouchView.setAccessible(true);
                            // With mTouchView cleared, the parent has no row to open a menu on for
                            // this gesture; if the field lookup fails, the error is printed and
                            // the press result is still returned.
                            mTouchView.set(this, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return handle;
                    }
                }
            }
        }

        handle = super.onTouchEvent(ev);
        return handle;
    }

    public void setScrollEnabled(boolean isEnabled) {
        mScrollEnabled = isEnabled;
    }

    @SuppressWarnings("unchecked")
	protected Class<SwipeMenuListView> getSuperClass() {
        return (Class<SwipeMenuListView>) this.getClass().getSuperclass();
    }

    protected ISwipeMenuAdapter getWrappedAdapter(WrapperListAdapter wrapperListAdapter) {
        ListAdapter adapter = wrapperListAdapter.getWrappedAdapter();

        return (adapter instanceof ISwipeMenuAdapter) ? (ISwipeMenuAdapter) wrapperListAdapter.getWrappedAdapter() : null;
    }

}
