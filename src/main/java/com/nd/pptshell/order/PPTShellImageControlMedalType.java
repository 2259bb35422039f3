package com.nd.pptshell.order;

/**
 * Medal given to a picture on the PC; the index is the ranking. The ordinal is the code on the wire.
 */
public enum PPTShellImageControlMedalType {
    MEDAL_NONE,
    MEDAL_GOLD,
    MEDAL_SILVER,
    MEDAL_BRONZE;

    public int getValue() {
        return ordinal();
    }
}
