package com.nd.pptshell.order;

/**
 * Pictures sent to the PC. The ordinal is the code on the wire.
 */
public enum PPTShellControlImageOrder {
    NONE,
    SEND_IMAGE,
    REQUEST_PERMISSION,
    INSERT_ENABLE,
    BATCH_FINISH,
    BATCH_CANCEL,
    BATCH_DOWNLOAD_COMPLETE,
    PLAY_ANIM,
    RANKING_RESULT;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlImageOrder parseInt(int value) {
        PPTShellControlImageOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
