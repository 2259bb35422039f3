package com.nd.pptshell.ai.semantic.baidu;

/**
 * Receives the course of a recognition session and keeps its state (IStatus).
 */
public class StatusRecogListener implements IStatus {

    protected int status = STATUS_NONE;

    public int getStatus() {
        return status;
    }

    /** The ids of the files about to be recognised, one session each. */
    public void initFileRecognition(String[] ids) {
    }

    /** A session (by id) is ready for speech. */
    public void onAsrReady(String id) {
        status = STATUS_READY;
    }

    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage,
                                 RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    /** Volume 0..100 (and the raw level). */
    public void onAsrVolume(int volumePercent, int volume) {
    }

    public void onAsrExit() {
        status = STATUS_NONE;
    }

    /** One file has all its parts recognised. */
    public void onAsrFileFinish() {
    }

    /** The whole batch of files is over (done or stopped). */
    public void onAsrFileFinalFinish() {
    }
}
