// Stand-in for the maker's UC client (not served): the MAC access token of a signed-in user.
package com.nd.smartcan.accountclient.core;

import java.util.Date;

public class MacToken {
    private String mAccessToken;
    private String mRefreshToken;
    private String mMacKey;
    private String mMacAlgorithm = "hmac-sha-256";
    private Date mExpireAt;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public void setMacKey(String macKey) {
        mMacKey = macKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Date expireAt) {
        mExpireAt = expireAt;
    }
}
