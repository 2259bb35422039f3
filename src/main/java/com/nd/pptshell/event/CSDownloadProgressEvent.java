/*
 * Reports download progress as a file type and a progress int, optionally with a task id, a file
 * name and a CRC.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 学习资源下载进度事件
 */
public class CSDownloadProgressEvent extends BaseEvent {
    /**
     * 文件类型
     */
    public int fileType;
    /**
     * 进度
     */
    public int progress;

    /**
     * taskId, fileName and fileCrc are filled only by the five-argument constructor; the
     * two-argument form leaves them 0, null and 0.
     */
    public long taskId;

    public String fileName;

    public long fileCrc;

    /**
     * Short form, for callers that know only the type and the progress.
     */
    public CSDownloadProgressEvent(int fileType, int progress) {
        this.fileType = fileType;
        this.progress = progress;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Full form; the arguments are stored as given, with no range check on progress.
     */
    public CSDownloadProgressEvent(long taskId, String fileName, long
            fileCrc, int fileType, int progress) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.fileCrc = fileCrc;
        this.fileType = fileType;
        this.progress = progress;
    }
}
