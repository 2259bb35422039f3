// Stand-in for the maker's UC third-party login (not served): a bad parameter, by error number.
package com.nd.smartcan.accountclient.thirdLogin.common;

public class ErrorParamException extends Exception {
    private final int mCode;

    public ErrorParamException(int code) {
        super("error param " + code);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
