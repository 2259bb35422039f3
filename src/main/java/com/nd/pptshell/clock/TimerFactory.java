/*
 * Keeps one lazily created countdown timer and one stopwatch, shared process-wide, each built
 * under a lock on the class with a second null check. reset() releases both, which unregisters
 * them from EventBus, and builds new ones. Callers must fetch the instances again afterwards.
 * Listeners set on the old instances do not carry over.
 */
package com.nd.pptshell.clock;

/**
 * <p>Title:TimerFactory</p>
 */
public class TimerFactory {

    private static ICountDownTimer sCountDownTimer;
    private static IStopWatch sStopWatch;

    /**
     * The outer null check skips locking once the instance exists; the inner check keeps two
     * racing threads from both constructing one.
     */
    public static ICountDownTimer getCountDownTimer() {
        if (sCountDownTimer == null) {
            synchronized (TimerFactory.class) {
                if (sCountDownTimer == null) {
                    sCountDownTimer = new CountDownTimerImpl();
                }
            }
        }
        return sCountDownTimer;
    }

    public static IStopWatch getStopWatch() {
        if (sStopWatch == null) {
            synchronized (TimerFactory.class) {
                if (sStopWatch == null) {
                    sStopWatch = new StopWatchImpl();
                }
            }
        }
        return sStopWatch;
    }

    private static void create() {
        getStopWatch();
        getCountDownTimer();
    }

    /**
     * Each release is caught separately, so a failure in one still nulls its field and the other
     * is still released.
     */
    private static void release() {
        synchronized (TimerFactory.class) {
            if (sCountDownTimer != null) {
                try {
                    sCountDownTimer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sCountDownTimer = null;
            }

            if (sStopWatch != null) {
                try {
                    sStopWatch.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sStopWatch = null;
            }
        }
    }

    /**
     * Release finishes under the lock before creation starts, so the new instances never share
     * EventBus registration with the old ones.
     */
    public static void reset() {
        release();
        create();
    }

}
