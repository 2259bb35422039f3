/*
 * Wraps a TransferRecordInfo for a repeat upload together with a flag for how the pending queue
 * should take it; both are fixed in the constructor.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.sdp.imapp.fix.Hack;

public class FileTransferReUploadEvent extends BaseEvent{
    public TransferRecordInfo recordInfo;
    public boolean isInsertNewRecord;//待发送队列是否插入新纪录

    public FileTransferReUploadEvent(TransferRecordInfo recordInfo, boolean isInsertNewRecord) {
        this.recordInfo = recordInfo;
        this.isInsertNewRecord = isInsertNewRecord;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
