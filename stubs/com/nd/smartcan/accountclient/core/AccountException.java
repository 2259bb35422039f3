// Stand-in for the maker's UC client (not served): a failed account operation, by UC code (unchecked: some callers
// catch it around calls that declare nothing, others call them outside a try).
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

public class AccountException extends RuntimeException {
    private final Code mCode;
    private final Status mStatus;

    public AccountException(Code code) {
        super(code.getMessage());
        mCode = code;
        mStatus = new Status(400, code.getMessage());
    }

    public Code getCode() {
        return mCode;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getErrorMessage() {
        return mCode.getMessage();
    }

    public ExtraErrorInfo getErrorInfo() {
        return new ExtraErrorInfo(mCode.getCode(), mCode.getMessage(), null, null, null, null);
    }
}
