/*
 * Codes for the states of a session; they are not contiguous and jump from FINISHED (6) to STOPPED
 * (10).
 */
package com.nd.pptshell.ai.semantic.baidu;

/**
 * States of a recognition session.
 */
public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 6;
    int STATUS_STOPPED = 10;
}
