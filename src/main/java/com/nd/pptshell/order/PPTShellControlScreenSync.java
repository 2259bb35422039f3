package com.nd.pptshell.order;

/**
 * Phone screen shown on the PC. The ordinal is the code on the wire.
 */
public enum PPTShellControlScreenSync {
    SCREENSYNC_NONE,
    SCREENSYNC_START,
    SCREENSYNC_CHANGE,
    SCREENSYNC_STOP,
    SCREENSYNC_OVER,
    SCREENSYNC_RESULT,
    SCREENSYNC_PORT;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlScreenSync parseInt(int value) {
        PPTShellControlScreenSync[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
