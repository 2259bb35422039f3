/*
 * Reports whether a file to upload exists and can resume, with its crc and the start position to
 * continue from. The six-argument constructor delegates to the five-argument one and then sets
 * taskId; neither sets file, which stays null unless assigned directly.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.sdp.imapp.fix.Hack;

public class FileResumeUploadExistEvent extends BaseEvent{
    public boolean isExist;     //文件是否存在
    public boolean isResume;    //是否是断点续传
    public long taskId;
    public String fileName;
    public long crc;
    public long startPos;
    public TransferFileV2 file;

    public FileResumeUploadExistEvent(boolean isExist, boolean isResume,long taskId,String fileName,long crc,long startPos) {
        // Delegation must come first in Java, so every field but taskId is filled before taskId is
        // stored.
        this(isExist,isResume,fileName,crc,startPos);
        this.taskId = taskId;
    }

    public FileResumeUploadExistEvent(boolean isExist, boolean isResume,String fileName,long crc,long startPos) {
        // Called on its own, this constructor leaves taskId at 0.
        this.isExist = isExist;
        this.isResume = isResume;
        this.fileName = fileName;
        this.crc = crc;
        this.startPos = startPos;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
