// Stand-in for the maker's frame (not served): a failed data request, carrying the REST error.
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

public class DaoException extends Exception {
    private final Status mStatus;
    private final ExtraErrorInfo mExtraErrorInfo;

    public DaoException(Throwable e) {
        super(e.getMessage(), e);
        mStatus = e instanceof ResourceException ? ((ResourceException) e).getStatus() : Status.CONNECTOR_ERROR_UNKNOWN;
        mExtraErrorInfo = e instanceof ResourceException ? ((ResourceException) e).getExtraErrorInfo() : null;
    }

    public DaoException(int code, String message) {
        super(message);
        mStatus = new Status(code, message);
        mExtraErrorInfo = null;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
