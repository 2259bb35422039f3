/*
 * Signals that a file sent from the PC has been fully received, identified by task id and crc
 * along with its name, all set once in the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 接收PC端发送文件（客户端下载）完成事件
 */
public class FilePcReceiveCompleteEvent extends BaseEvent{
    public long taskId;
    public String fileName;
    public long crc;

    public FilePcReceiveCompleteEvent(long taskId, String fileName, long crc) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.crc = crc;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
