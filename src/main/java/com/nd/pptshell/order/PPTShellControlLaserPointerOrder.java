package com.nd.pptshell.order;

/**
 * Laser pointer orders. The ordinal is the code on the wire.
 */
public enum PPTShellControlLaserPointerOrder {
    LASER_NONE,
    LASER_MOVE,
    LASER_END,
    LASER_COLOR,
    LASER_WIDTH;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlLaserPointerOrder parseInt(int value) {
        PPTShellControlLaserPointerOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
