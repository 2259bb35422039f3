// Stand-in for the maker's REST client (not served): a failed request, with its status and server error body.
package com.nd.smartcan.core.restful;

public class ResourceException extends Exception {
    private final Status mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(Status status) {
        super(status.toString());
        mStatus = status;
    }

    public ResourceException(Status status, ExtraErrorInfo info) {
        this(status);
        mExtraErrorInfo = info;
    }

    public ResourceException(Exception cause) {
        super(cause);
        mStatus = Status.CONNECTOR_ERROR_UNKNOWN;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    public void setExtraErrorInfo(ExtraErrorInfo info) {
        mExtraErrorInfo = info;
    }
}
