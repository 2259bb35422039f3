package com.nd.pptshell.order;

/**
 * Operations on pictures sent to the PC. The ordinal is the code on the wire.
 */
public enum PPTShellControlQuickTransferActionOrder {
    QUICKTRANSFERTYPE_NONE,
    QUICKTRANSFERTYPE_MOVE,
    QUICKTRANSFERTYPE_ROTATION,
    QUICKTRANSFERTYPE_ZOOM,
    QUICKTRANSFERTYPE_DELETE,
    QUICKTRANSFERTYPE_RESET,
    QUICKTRANSFERTYPE_MINIMIZE_OPER,
    QUICKTRANSFERTYPE_SINGLE_MODE,
    QUICKTRANSFERTYPE_SINGLE_SWITCH,
    QUICKTRANSFERTYPE_CLOSE;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlQuickTransferActionOrder parseInt(int value) {
        PPTShellControlQuickTransferActionOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
