// Stand-in for the maker's UC client (not served): a login/registration session.
package com.nd.smartcan.accountclient.model;

public class SessionResult {
    private final String mSessionId;
    private final String mSessionKey;
    private final boolean mNormal;

    public SessionResult(String sessionId, String sessionKey, boolean normal) {
        mSessionId = sessionId;
        mSessionKey = sessionKey;
        mNormal = normal;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    /** True when the session needs no picture code. */
    public boolean isNormal() {
        return mNormal;
    }
}
