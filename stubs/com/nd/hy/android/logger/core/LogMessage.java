// Stand-in for the maker's logger (not served): one log message.
package com.nd.hy.android.logger.core;

public class LogMessage {
    private final String mMessage;

    public LogMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
