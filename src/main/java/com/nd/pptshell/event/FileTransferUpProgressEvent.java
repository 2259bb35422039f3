/*
 * Reports upload progress for a task id and file, in either the long progress field or the int
 * progressCss field depending on which constructor runs. Each constructor sets only its own field
 * and leaves the other at 0; size and path are never set here.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class FileTransferUpProgressEvent extends BaseEvent{
    public long taskId;             //文件上传对应ID (文件下载时无ID)
    public String fileName;         //文件名称
    public long crc;                //文件ID
    public long progress;           //文件进度
    public int size;
    public String path;             //文件路径
    public int progressCss;         //文件进度css
    public boolean isCss;           //是否是Css

    /**
     * @param progress 进度
     * @param isCss 是文件还是css
     */
    public FileTransferUpProgressEvent(long taskId,String fileName,long crc,long progress,boolean isCss) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.crc = crc;
        this.progress = progress;
        this.isCss = isCss;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FileTransferUpProgressEvent(long taskId, String fileName, long crc,int progressCss, boolean isCss) {
        // Selected when the fourth argument is an int: passing 50 stores progressCss = 50 and
        // leaves progress at 0, while 50L routes to the other constructor.
        this.taskId = taskId;
        this.fileName = fileName;
        this.crc = crc;
        this.progressCss = progressCss;
        this.isCss = isCss;
    }
}
