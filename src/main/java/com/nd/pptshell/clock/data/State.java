/*
 * Integer state codes shared by the stopwatch and countdown timer; StateDef lets lint check int
 * parameters against them and, with SOURCE retention, is not kept in compiled classes.
 */
package com.nd.pptshell.clock.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * State of Stop Watch and Count Down Timer.
 */

public class State {

    public static final int IDLE   = 1;
    public static final int START  = 2;
    public static final int PAUSE  = 3;
    public static final int RESUME = 4;
    public static final int RESET  = 5;
    public static final int STOP   = 6;

    @IntDef({IDLE, START, PAUSE, RESUME, RESET, STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {}

}
