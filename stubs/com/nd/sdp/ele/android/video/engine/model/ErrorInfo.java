// Stand-in for the maker's video player (not served): a playback error.
package com.nd.sdp.ele.android.video.engine.model;

public class ErrorInfo {
    private final int mCode;
    private final Exception mCause;

    public ErrorInfo(int code, Exception cause) {
        mCode = code;
        mCause = cause;
    }

    public int getCode() {
        return mCode;
    }

    public Exception getCauseException() {
        return mCause;
    }
}
