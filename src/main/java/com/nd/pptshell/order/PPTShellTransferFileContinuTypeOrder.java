package com.nd.pptshell.order;

/**
 * How a resumable file travels. The ordinal is the code on the wire.
 */
public enum PPTShellTransferFileContinuTypeOrder {
    TFCF_NONE,
    TFCF_LOCAL_PPT_TRANSFER,
    TFCF_CS_TRANSFER;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellTransferFileContinuTypeOrder parseInt(int value) {
        PPTShellTransferFileContinuTypeOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
