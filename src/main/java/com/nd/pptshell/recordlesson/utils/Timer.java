package com.nd.pptshell.recordlesson.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 计时器
 */
public abstract class Timer {

    private static final int MSG = 1;

    private final long mTickInterval;
    private long mStartTimeMillis;
    private long mBaseTimeMillis;
    private boolean mCancelled = false;

    /**
     * @param tickInterval 计时器触发时间间隔
     */
    public Timer(long tickInterval) {
        mTickInterval = tickInterval;
    }

    /**
     * Removing the queued message stops the tick chain; mCancelled also stops a handler already
     * waiting on the lock.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized void start(final long baseTimeMills) {
        // Cancelling first removes any pending message, so only one tick chain runs after a
        // restart.
        cancel();
        mCancelled = false;
        // The base offset lets a resumed timer continue from earlier time: with base 5000 and 2000
        // ms since start, onTick gets 7000.
        mBaseTimeMillis = baseTimeMills;
        mStartTimeMillis = SystemClock.elapsedRealtime();
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    public abstract void onTick(final long millisElapsed);

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Holds the same lock as start and cancel, so a tick cannot interleave with them.
            synchronized (Timer.this) {
                if (!mCancelled) {

                    final long millisElapsed = SystemClock.elapsedRealtime()
                            - mStartTimeMillis + mBaseTimeMillis;

                    final long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisElapsed);

                    // add some extra time to account for any lag
                    // caused by the callback
                    final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = mTickInterval - lastTickDuration;

                    // just in case you've really lagged behind, we should
                    // make sure to reset the delay appropriately so that we
                    // get "back" on schedule
                    while (delay < 0) delay += mTickInterval;

                    // With interval 1000 and a 2500 ms callback, delay goes from -1500 to -500 to
                    // 500.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
