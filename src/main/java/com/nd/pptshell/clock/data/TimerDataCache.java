package com.nd.pptshell.clock.data;

import android.graphics.PointF;

/**
 * 缓存计时器相关数据
 */
public class TimerDataCache {
    /**
     * Process-wide timer state. Each field is volatile and every accessor is synchronized on the
     * class.
     */
    private static volatile boolean sIsTimerOpen;
    private static volatile int sTimerType;
    private static volatile boolean sIsMinimized;
    private static volatile PointF sTimerFloatButtonPosition;

    static {
        // Static fields start from the same defaults that initData() restores.
        initData();
    }

    /**
     * Resets every field to its default: closed, stop watch, not minimized, and no saved button
     * position.
     */
    public static synchronized void initData() {
        sIsTimerOpen = false;
        sTimerType = Timer.STOP_WATCH;
        sIsMinimized = false;
        sTimerFloatButtonPosition = null;
    }

    /**
     * @return Timer Type
     */
    public static synchronized int getTimerType() {
        return sTimerType;
    }

    /**
     * @param type {@link Timer#STOP_WATCH} or {@link Timer#COUNT_DOWN_TIMER}
     */
    public static synchronized void setTimerType(int type) {
        sTimerType = type;
    }

    /**
     * @return PointF of the last position of timer float button.
     */
    public static synchronized PointF getTimerFloatButtonPosition() {
        // Returns null until a position is set or after initData(). Callers must handle null as no
        // saved position.
        return sTimerFloatButtonPosition;
    }

    /**
     * @param position PointF of the last position of timer float button.
     */
    public static synchronized void setTimerFloatButtonPosition(PointF position) {
        sTimerFloatButtonPosition = position;
    }

    /**
     * @return true if Timer is minimized
     */
    public static synchronized boolean isMinimized() {
        return sIsMinimized;
    }

    /**
     * @param isMinimized whether it is minimized
     */
    public static synchronized void setIsMinimized(boolean isMinimized) {
        sIsMinimized = isMinimized;
    }

    /**
     * @return true if timer is open.
     */
    public static synchronized boolean isTimerOpen() {
        return sIsTimerOpen;
    }

    /**
     * @param isOpen whether it is open.
     */
    public static synchronized void setTimerOpen(boolean isOpen) {
        sIsTimerOpen = isOpen;
    }
}
