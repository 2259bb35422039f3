package com.nd.pptshell.util;

/**
 * Told how a file sent to the PC gets on: progress in percent, or the failure.
 */
public interface FileTransferListener {
    void onProgress(int progress);

    void onFail(Exception e);
}
