/*
 * Integer codes for the two timer kinds, with TimerDef for lint checks at source level only.
 */
package com.nd.pptshell.clock.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Type of Timer.
 */

public class Timer {

    public static final int STOP_WATCH = 1;

    public static final int COUNT_DOWN_TIMER = 2;

    @IntDef({ STOP_WATCH, COUNT_DOWN_TIMER })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimerDef {}
}
