/*
 * Forwards each CountDownTimerListener callback to a wrapped listener on the main thread. Each
 * method wraps its call in a Runnable and hands it to runOnUiThread. That helper runs the Runnable
 * at once when already on the main thread and otherwise posts it to a Handler bound to the main
 * looper. A null wrapped listener turns every callback into a no-op.
 */
package com.nd.pptshell.clock;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>Title:CountDownTimerListenerWrapper</p>
 * 将回调包装到主线程去
 */
public class CountDownTimerListenerWrapper implements CountDownTimerListener {

    private CountDownTimerListener mListener;
    private Handler mMainHandler;

    public CountDownTimerListenerWrapper(CountDownTimerListener listener) {
        mListener = listener;
        // Bound to the main looper, so posting works from any calling thread, even one without its
        // own looper.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSetup(final long millisecond) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onSetup(millisecond);
            }
        });
    }

    @Override
    public void onStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onStart();
            }
        });
    }

    @Override
    public void onTick(final long remainingMillisecond) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onTick(remainingMillisecond);
            }
        });
    }

    @Override
    public void onPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onPause();
            }
        });
    }

    @Override
    public void onResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onResume();
            }
        });
    }

    @Override
    public void onReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onReset();
            }
        });
    }

    /**
     * Direct calls finish before the caller returns; posted ones run later, in the order they were
     * posted.
     */
    private void runOnUiThread(Runnable action) {
        if (action == null || mListener == null) return;

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }
}
