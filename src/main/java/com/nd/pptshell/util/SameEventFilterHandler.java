package com.nd.pptshell.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Lets only the last of a burst of events through: a posted action runs once no other action was
 * posted for the delay; each post replaces the one still waiting.
 */
public class SameEventFilterHandler {

    private final long mDelayMillis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SameEventFilterHandler(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public void post(Runnable action) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(action, mDelayMillis);
    }

    /** Drops the action still waiting. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
