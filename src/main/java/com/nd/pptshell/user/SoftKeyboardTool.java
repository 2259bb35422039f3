package com.nd.pptshell.user;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.nd.pptshell.R;

/**
 * Watches the soft keyboard of an account screen: tells the listener when it shows or hides,
 * gives the height left for the form, scrolls the form to the field being edited and shrinks the
 * avatar (layout_sculpture) while typing.
 */
public class SoftKeyboardTool {

    public interface SoftKeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();

        /** Height above the form that stays visible, in px. */
        int titleHeight();

        /** Height of one input row, in px. */
        int editorHeight();
    }

    /** A visible area smaller than this part of the screen means the keyboard is up. */
    private static final float KEYBOARD_RATIO = 0.8f;

    private final Activity mActivity;
    private final SoftKeyboardListener mListener;
    private final View mRootView;
    private boolean mKeyBoardShow;
    private int mVisibleHeight;
    private int mScrollTo;

    public SoftKeyboardTool(Activity activity, SoftKeyboardListener listener) {
        mActivity = activity;
        mListener = listener;
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    void onLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        mVisibleHeight = rect.height();
        int screenHeight = mRootView.getRootView().getHeight();
        boolean show = screenHeight > 0 && mVisibleHeight < screenHeight * KEYBOARD_RATIO;
        if (show != mKeyBoardShow) {
            mKeyBoardShow = show;
            if (show) {
                mListener.onKeyboardShow();
            } else {
                mListener.onKeyboardHide();
            }
        }
    }

    public boolean isKeyBoardShow() {
        return mKeyBoardShow;
    }

    /** Height left for the scrolling form above the keyboard. */
    public int getScrollViewHeight() {
        return Math.max(mVisibleHeight - mListener.titleHeight(), mListener.editorHeight());
    }

    /** Index of the input row to keep in sight: 0 the first field, 1 the second... */
    public void setScrollTo(int index) {
        mScrollTo = index;
    }

    public void setFocusTO(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, mScrollTo * mListener.editorHeight());
            }
        });
    }

    /** Shrinks the avatar while the keyboard is up and restores it after. */
    public void scaleSculpture(boolean small) {
        View sculpture = mActivity.findViewById(R.id.layout_sculpture);
        if (sculpture != null) {
            float scale = small ? 0.6f : 1f;
            sculpture.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        }
    }
}
