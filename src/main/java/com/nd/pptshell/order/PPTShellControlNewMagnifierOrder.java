package com.nd.pptshell.order;

/**
 * Magnifier orders (both ways). The ordinal is the code on the wire.
 */
public enum PPTShellControlNewMagnifierOrder {
    MAGNIFIER_NONE,
    MAGNIFIER_OPEN,
    MAGNIFIER_CLOSE,
    MAGNIFIER_START,
    MAGNIFIER_MOVE,
    MAGNIFIER_END,
    MAGNIFIER_SPOTLIGHT,
    MAGNIFIER_CUR_STATUS;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlNewMagnifierOrder parseInt(int value) {
        PPTShellControlNewMagnifierOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
