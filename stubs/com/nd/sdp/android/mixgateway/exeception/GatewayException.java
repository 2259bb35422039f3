// Stand-in for the maker's aggregate gateway (not served): a failed gateway request.
package com.nd.sdp.android.mixgateway.exeception;

import com.nd.sdp.android.mixgateway.gateway.ErrorX;
import com.nd.smartcan.core.restful.Status;

public class GatewayException extends Exception {
    private final ErrorX mErrorX;
    private final Status mStatus;

    public GatewayException(Throwable cause) {
        super(cause);
        mErrorX = null;
        mStatus = Status.CONNECTOR_ERROR_UNKNOWN;
    }

    public GatewayException(Status status, ErrorX errorX) {
        super(status.getDescription());
        mStatus = status;
        mErrorX = errorX;
    }

    public boolean isGatewayError() {
        return mErrorX != null;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ErrorX getErrorX() {
        return mErrorX;
    }
}
