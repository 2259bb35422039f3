/*
 * Signals the end of one upload or download, successful or not, carrying ids for both directions;
 * the false default on isCSS is always overwritten by the constructor argument.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 传输完毕,不论成功还是失败
 */
public class FileTransferEnd extends BaseEvent{
    public long taskId;         //文件上传对应ID (文件下载时无ID)
    public String fileName;     //文件名字
    public long crc;            //文件ID (文件上传时无ID)
    public boolean isCSS = false;     //是否是css
    public boolean isSuccess;   //是否上传成功

    public FileTransferEnd(long taskId, String fileName, long crc, boolean isCSS, boolean isSuccess) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.crc = crc;
        this.isCSS = isCSS;
        this.isSuccess = isSuccess;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
