/*
 * Transfer direction, download or upload, each stored as a byte code.
 */
package com.nd.pptshell.commonsdk.transfer;

public enum TransferTaskType {
    DOWNLOAD((byte)1),
    UPLOAD((byte)2);

    public byte value;

    TransferTaskType(byte v) {
        this.value = v;
    }
}
