/*
 * Lists the transfer categories, each with an int code; match maps a code back to its constant.
 */
package com.nd.pptshell.commonsdk.transfer;

public enum TransferCategory {
    NONE(1),
    NET_DISK(2), //云盘
    COURSE_WARE(3); //课件

    public int value;

    TransferCategory(int v) {
        this.value = v;
    }

    public static TransferCategory match(int val) {
        for (TransferCategory temp : values()) {
            if (temp.value == val)
                return temp;
        }
        // Returns null for a code that no constant has, such as 4.
        return null;
    }
}
