/*
 * Tells a single click from a double click. The first click schedules onSingleClick 260 ms later
 * on a Handler; a second click inside that window cancels it and reports onDoubleClick instead.
 * The count and timestamps are instance fields, so clicks on all views sharing one instance are
 * counted together.
 */
package com.nd.pptshell.shortvideo.ui.view.listener;

import android.os.Handler;
import android.view.View;

/**
 * 双击事件
 */
public class OnDoubleClickListener implements View.OnClickListener {
    private final int TOTAL_TIME = 260;
    private Handler handler;
    private DoubleClickCallback mCallback;

    private int count = 0;
    private long firstClick = 0;
    private long secondClick = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
        // new Handler() binds to the constructing thread's Looper, so the listener must be created
        // on a thread that has one.
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        count++;
        if (1 == count) {
            firstClick = System.currentTimeMillis();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onSingleClick();
                        }
                        count = 0;
                        firstClick = 0;
                    }
                }, TOTAL_TIME);
            }
        } else if (2 == count) {
            secondClick = System.currentTimeMillis();
            // If the gap is 260 ms or more while the single click is still pending, the counters
            // reset with no double click, and that single click still fires.
            if (secondClick - firstClick < TOTAL_TIME) {//如果达到双击时间阈值
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            }
            count = 0;
            firstClick = 0;
            secondClick = 0;
        }
    }

    public interface DoubleClickCallback {
        /**
         * 双击事件
         */
        void onDoubleClick();

        /**
         * 单击事件
         */
        void onSingleClick();
    }
}
