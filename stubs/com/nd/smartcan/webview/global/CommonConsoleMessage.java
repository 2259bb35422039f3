// Stand-in for the maker's web container (not served): a console line of a page.
package com.nd.smartcan.webview.global;

public class CommonConsoleMessage {
    private final String mMessage;
    private final String mSourceId;
    private final int mLine;

    public CommonConsoleMessage(String message, String sourceId, int line) {
        mMessage = message;
        mSourceId = sourceId;
        mLine = line;
    }

    public String message() {
        return mMessage;
    }

    public String sourceId() {
        return mSourceId;
    }

    public int lineNumber() {
        return mLine;
    }
}
