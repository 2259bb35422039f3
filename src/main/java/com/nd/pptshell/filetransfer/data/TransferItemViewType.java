/*
 * Marks each transfer list row as either a section title or a data row, each with a fixed int
 * code.
 */
package com.nd.pptshell.filetransfer.data;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 传输列表 Item 类型
 */

public enum TransferItemViewType {

    TITLE(0),
    DATA(1);

    public int value;

    TransferItemViewType(int value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
