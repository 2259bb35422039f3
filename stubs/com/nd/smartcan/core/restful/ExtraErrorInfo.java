// Stand-in for the maker's REST client (not served): the error body a server returned.
package com.nd.smartcan.core.restful;

public class ExtraErrorInfo {
    private final String mCode;
    private final String mMessage;
    private final String mRequestId;
    private final String mHostId;
    private final String mServerTime;
    private final Object mDetail;

    public ExtraErrorInfo(String code, String message, String requestId, String hostId, String serverTime, Object detail) {
        mCode = code;
        mMessage = message;
        mRequestId = requestId;
        mHostId = hostId;
        mServerTime = serverTime;
        mDetail = detail;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getRequestId() {
        return mRequestId;
    }
}
