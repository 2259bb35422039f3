// Stand-in for the maker's aggregate gateway (not served): a gateway response.
package com.nd.sdp.android.mixgateway.gateway;

public class ResponseX {
    private final int mStatus;
    private final String mStatusDesc;
    private final String mBody;

    public ResponseX(int status, String statusDesc, String body) {
        mStatus = status;
        mStatusDesc = statusDesc;
        mBody = body;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStatusDesc() {
        return mStatusDesc;
    }

    public String getBody() {
        return mBody;
    }
}
