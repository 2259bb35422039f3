/*
 * Reports bytes received so far for a file sent from the PC, identified by task id and crc; all
 * three values are fixed in the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 接收PC端发送文件（客户端下载）进度事件
 */
public class FilePcReceiveProgressEvent extends BaseEvent{
    public long taskId;
    public long crc;
    public long soFarBytes;

    public FilePcReceiveProgressEvent(long taskId, long crc, long soFarBytes) {
        this.taskId = taskId;
        this.crc = crc;
        this.soFarBytes = soFarBytes;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
