/*
 * Holds only the long task id of the transfer to cancel, fixed in the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 传输文件的时候取消上传或下载发出的事件
 */
public class FileTransferCancelEvent extends BaseEvent{
    public long taskId;

    public FileTransferCancelEvent(long taskId) {
        this.taskId = taskId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
