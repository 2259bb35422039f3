/*
 * Carries the state of one file download to subscribers: a phase from EventType plus the task id,
 * byte total, progress, paths and the resource being fetched. Every field is public and is set by
 * whoever posts the event, since the only constructor takes no arguments.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class FileDownloadEvent extends BaseEvent{
    public enum EventType{
        /**
         * The six download phases; a handler reads eventType to decide which of the other fields
         * are meaningful for this post.
         */
        pending, progress, completed, paused, error, warn;

        EventType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    };
    public EventType eventType;
    public int taskId;
    public int totalBytes;
    public int progress;
    public String targetPath;
    public String savePath;
    /** The resource (NDR) being downloaded, and its NdrResourceType name. */
    public String resourceId;
    public String ndrResourceType;

    public FileDownloadEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Prints only taskId, eventType and progress, so paths, sizes and resource fields never
        // show in log text built from it.
        return "FileDownloadEvent{" +
                "taskId=" + taskId +
                ", eventType=" + eventType +
                ", progress=" + progress +
                '}';
    }
}
