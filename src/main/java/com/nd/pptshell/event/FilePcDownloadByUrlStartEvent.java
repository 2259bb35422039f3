/*
 * Signals that the PC began downloading a file sent by URL; the task id arrives under the JSON key
 * session.
 */
package com.nd.pptshell.event;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 根据url发送文件到PC端,开始下载
 */
public class FilePcDownloadByUrlStartEvent extends BaseEvent {
    @SerializedName("session")
    public String taskId;

    public FilePcDownloadByUrlStartEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FilePcDownloadByUrlStartEvent(String taskId) {
        this.taskId = taskId;
    }

    public long getTaskIdLong() {
        // Converts taskId with Long.parseLong and falls back to 0 on any NumberFormatException, a
        // null taskId included.
        long result = 0;
        try {
            result = Long.parseLong(taskId);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
