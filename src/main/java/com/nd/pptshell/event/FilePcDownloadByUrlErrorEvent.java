/*
 * Signals that sending a file to the PC by URL failed, carrying the task id, read from JSON key
 * session, and a message.
 */
package com.nd.pptshell.event;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 根据url发送文件到PC端,下载错误
 */
public class FilePcDownloadByUrlErrorEvent extends BaseEvent {
    @SerializedName("session")
    public String taskId;
    public String message;      //错误信息

    public FilePcDownloadByUrlErrorEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FilePcDownloadByUrlErrorEvent(String taskId,String message) {
        this.taskId = taskId;
        this.message = message;
    }

    public long getTaskIdLong() {
        // Returns taskId as a long, or 0 when it is null or not a valid long, so a caller cannot
        // tell such input from the string "0".
        long result = 0;
        try {
            result = Long.parseLong(taskId);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
