// Stand-in for the maker's aggregate gateway (not served): a gateway error body.
package com.nd.sdp.android.mixgateway.gateway;

public class ErrorX {
    private final String mCode;
    private final String mMessage;
    private final String mRequestId;
    private final String mHostId;
    private final String mServerTime;

    public ErrorX(String code, String message, String requestId, String hostId, String serverTime) {
        mCode = code;
        mMessage = message;
        mRequestId = requestId;
        mHostId = hostId;
        mServerTime = serverTime;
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

    public String getHostId() {
        return mHostId;
    }

    public String getServerTime() {
        return mServerTime;
    }
}
