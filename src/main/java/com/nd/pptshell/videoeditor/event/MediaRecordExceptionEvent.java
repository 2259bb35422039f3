package com.nd.pptshell.videoeditor.event;

/**
 * The camera recording stopped on an error; posted by the camera view.
 */
public class MediaRecordExceptionEvent {
    public final Throwable error;

    public MediaRecordExceptionEvent(Throwable error) {
        this.error = error;
    }
}
