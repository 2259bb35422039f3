/*
 * Signals that a file sent to the PC by URL finished downloading; when built by Gson, taskId comes
 * from the JSON key session.
 */
package com.nd.pptshell.event;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 根据url发送文件到PC端,下载完毕
 */
public class FilePcDownloadByUrlCompleteEvent extends BaseEvent {
    @SerializedName("session")
    public String taskId;

    public FilePcDownloadByUrlCompleteEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FilePcDownloadByUrlCompleteEvent(String taskId) {
        this.taskId = taskId;
    }

    public long getTaskIdLong() {
        // Parses taskId as a decimal long; null, empty or non-numeric text throws
        // NumberFormatException, which is swallowed so 0 is returned, e.g. "42" gives 42 and "abc"
        // gives 0.
        long result = 0;
        try {
            result = Long.parseLong(taskId);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
