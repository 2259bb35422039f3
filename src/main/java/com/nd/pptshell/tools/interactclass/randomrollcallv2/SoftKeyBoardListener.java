/*
 * Watches the decor view's global layouts and compares the window's visible height with a
 * remembered baseline. A drop of more than 200 px is reported as the keyboard showing and a rise
 * of more than 200 px as it hiding, with the size of the change as the height. setListener is the
 * only entry point; the layout observer keeps the instance alive and is never removed.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity shows or hides, with its height in px.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** A change of the visible height smaller than this is not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    /**
     * 0 means no layout has been seen yet, so the first layout only records the baseline.
     */
    private int mVisibleHeight;
    private final OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        mRootView = activity.getWindow().getDecorView();
        mListener = listener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    void onLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        if (mVisibleHeight == 0) {
            mVisibleHeight = visibleHeight;
            return;
        }
        // For example, going from 1920 to 1100 gives a diff of 820, which is more than 200, so
        // keyBoardShow(820) is called; returning to 1920 gives -820 and keyBoardHide(820).
        int diff = mVisibleHeight - visibleHeight;
        if (diff > MIN_KEYBOARD_HEIGHT) {
            mListener.keyBoardShow(diff);
            // The baseline moves only when a change is reported, so small steps add up against the
            // old height until together they pass 200 px.
            mVisibleHeight = visibleHeight;
        } else if (-diff > MIN_KEYBOARD_HEIGHT) {
            mListener.keyBoardHide(-diff);
            mVisibleHeight = visibleHeight;
        }
    }
}
