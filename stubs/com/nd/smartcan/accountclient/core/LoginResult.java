// Stand-in for the maker's UC client (not served): the token a login returns.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ClientResource;

import org.json.JSONObject;

public class LoginResult {
    private String mUid;
    private String mAccessToken;
    private String mMacKey;

    public LoginResult(String uid, String accessToken, String macKey) {
        mUid = uid;
        mAccessToken = accessToken;
        mMacKey = macKey;
    }

    public String getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public static class LoginResultConverter implements ClientResource.Converter<LoginResult> {
        @Override
        public LoginResult convert(String body) throws Exception {
            JSONObject o = new JSONObject(body);
            return new LoginResult(o.optString("user_id"), o.optString("access_token"), o.optString("mac_key"));
        }
    }
}
