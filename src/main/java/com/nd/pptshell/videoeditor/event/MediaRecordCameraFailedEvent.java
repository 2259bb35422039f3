package com.nd.pptshell.videoeditor.event;

/**
 * The camera could not be opened; posted by the camera view.
 */
public class MediaRecordCameraFailedEvent {
}
