// Stand-in for the maker's UC client (not served): timeouts and retries of a login request.
package com.nd.smartcan.accountclient.model;

public class LoginOptions {
    private int mConnectionTimeout;
    private int mReadTimeout;
    private int mRetryAttempts = -1;
    private int mRetryDelays;

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }
}
