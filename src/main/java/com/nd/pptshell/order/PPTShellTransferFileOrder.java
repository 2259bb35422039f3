package com.nd.pptshell.order;

/**
 * Orders of the older file protocol. The ordinal is the code on the wire.
 */
public enum PPTShellTransferFileOrder {
    NONE,
    START_TRANSFER,
    FILE_CONTENT,
    END_TRANSFER,
    IS_FILE_EXIST_ACTION,
    TRANS_FILE_COMPLETE_ACTION,
    GET_UPLOADED_FILE_ACTION;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellTransferFileOrder parseInt(int value) {
        PPTShellTransferFileOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
