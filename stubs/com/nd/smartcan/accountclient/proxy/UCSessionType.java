// Stand-in for the maker's UC client (not served): what a session is opened for.
package com.nd.smartcan.accountclient.proxy;

public enum UCSessionType {
    LOGIN(1), REGISTER(2), RESET_PASSWORD(3), SMS_LOGIN(4);

    private final int mValue;

    UCSessionType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
