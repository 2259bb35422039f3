package com.nd.pptshell.order;

/**
 * Slide-show control from the phone. The ordinal is the code on the wire.
 */
public enum PPTShellControlPPTOrder {
    PPTSC_NONE,
    PPTSC_PLAY,
    PPTSC_STOP_PPT,
    PPTSC_PREVIOUS,
    PPTSC_NEXT,
    PPTSC_SKIP,
    PPTSC_BLACK_SCREEN,
    PPTSC_CANCEL_BLACK_SCREEN,
    PPTSC_NATIVE_PLAY,
    PPTSC_REMARK,
    PPTSC_INSERT_TEXT;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlPPTOrder parseInt(int value) {
        PPTShellControlPPTOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
