/*
 * Reports progress of sending a file to the PC by URL; Gson maps session to taskId and stores
 * progress as the float it is given.
 */
package com.nd.pptshell.event;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 根据url发送文件到PC端,下载进度
 */
public class FilePcDownloadByUrlProgressEvent extends BaseEvent {
    @SerializedName("session")
    public String taskId;
    public float progress;

    public FilePcDownloadByUrlProgressEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FilePcDownloadByUrlProgressEvent(String taskId,float progress) {
        this.taskId = taskId;
        this.progress = progress;
    }

    public long getTaskIdLong() {
        // Uses Long.parseLong, so only whole numbers parse: "7" gives 7, while "7.5", null or ""
        // fall into the catch and give 0.
        long result = 0;
        try {
            result = Long.parseLong(taskId);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
