package com.nd.pptshell.order;

/**
 * Spotlight orders; the command is the first 4 bytes of the padding. The ordinal is the code on the wire.
 */
public enum PPTShellControlSpotlight {
    SPOTLIGHT_NONE,
    SPOTLIGHT_OPEN,
    SPOTLIGHT_CLOSE,
    SPOTLIGHT_OPEN_LIGHT,
    SPOTLIGHT_CLOSE_LIGHT,
    SPOTLIGHT_SWITCH,
    SPOTLIGHT_CHANGE,
    SPOTLIGHT_MOVE,
    SPOTLIGHT_CHANGE_BY_FACTOR,
    SPOTLIGHT_SIZE_TIP;

    public int getValue() {
        return ordinal();
    }
}
