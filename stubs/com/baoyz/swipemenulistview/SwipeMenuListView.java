// Stand-in for swipemenulistview (not served): a ListView whose rows show a menu when swiped sideways.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuAdapter.Row mTouchView;
    private SwipeMenuAdapter.Row mOpenView;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mScrolling;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    void createMenu(SwipeMenu menu) {
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        mOnMenuItemClickListener = l;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) {
        mOnMenuStateChangeListener = l;
    }

    void onMenuClick(SwipeMenuAdapter.Row row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            smoothCloseMenu();
        }
    }

    /**
     * Opens at once by showing the buttons, with no slide, unlike the library's smoothOpenMenu,
     * which scrolls the row open.
     */
    public void smoothOpenMenu(int position) {
        View v = getChildAt(position - getFirstVisiblePosition());
        if (v instanceof SwipeMenuAdapter.Row && !((SwipeMenuAdapter.Row) v).mMenu.getMenuItems().isEmpty()) {
            smoothCloseMenu();
            mOpenView = (SwipeMenuAdapter.Row) v;
            mOpenView.setOpen(true);
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuOpen(position);
            }
        }
    }

    public void smoothCloseMenu() {
        if (mOpenView != null && mOpenView.isOpen()) {
            mOpenView.setOpen(false);
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(mOpenView.mPosition);
            }
        }
        mOpenView = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mScrolling = false;
                View v = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                mTouchView = v instanceof SwipeMenuAdapter.Row ? (SwipeMenuAdapter.Row) v : null;
                if (mOpenView != null && mOpenView != mTouchView) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (ev.getX() - mDownX) * -mDirection;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                mScrolling |= !mSwiping && Math.abs(ev.getY() - mDownY) > slop;
                if (!mSwiping && !mScrolling && Math.abs(dx) > slop) {
                    // a sideways swipe: the list drops the touch, so its release is no tap on the row
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!mSwiping) {
                    break;
                }
                // Past three touch slops the menu simply flips open or shut; in the library the
                // row instead follows the finger and then settles.
                if (mTouchView != null && Math.abs(dx) > slop * 3) {
                    boolean open = dx > 0;
                    if (open != mTouchView.isOpen() && !mTouchView.mMenu.getMenuItems().isEmpty()) {
                        mTouchView.setOpen(open);
                        mOpenView = open ? mTouchView : null;
                        if (mOnMenuStateChangeListener != null) {
                            if (open) {
                                mOnMenuStateChangeListener.onMenuOpen(mTouchView.mPosition);
                            } else {
                                mOnMenuStateChangeListener.onMenuClose(mTouchView.mPosition);
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}
