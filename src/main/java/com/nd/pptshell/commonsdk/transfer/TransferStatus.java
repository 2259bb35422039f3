/*
 * Transfer states, each stored as a byte code; match maps a code back to its constant and returns
 * null for an unknown code such as 7.
 */
package com.nd.pptshell.commonsdk.transfer;

public enum TransferStatus {
    PENDING((byte)1), //回调
    PROGRESS((byte)2), //回调
    COMPLETED((byte)3), //回调
    PAUSED((byte) 4), //回调
    ERROR((byte) 5), //回调
    CLEAR((byte) 6);

    public byte value;
    TransferStatus(byte v) {
        this.value = v;
    }

    public static TransferStatus match(byte val) {
        for (TransferStatus temp: values()) {
            if (temp.value == val)
                return temp;
        }
        return null;
    }

}
