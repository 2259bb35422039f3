// Stand-in for Play Core (not served): the state of one install session.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    private final int mStatus;
    private final int mErrorCode;
    private final List<String> mModules;

    SplitInstallSessionState(int status, int errorCode, List<String> modules) {
        mStatus = status;
        mErrorCode = errorCode;
        mModules = modules;
    }

    public int status() {
        return mStatus;
    }

    public int errorCode() {
        return mErrorCode;
    }

    public List<String> moduleNames() {
        return mModules;
    }

    /**
     * Always 0 here, as is totalBytesToDownload(); the real state reports download progress.
     */
    public long bytesDownloaded() {
        return 0;
    }

    public long totalBytesToDownload() {
        return 0;
    }
}
