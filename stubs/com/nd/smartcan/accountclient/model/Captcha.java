// Stand-in for the maker's UC client (not served): a picture code to show.
package com.nd.smartcan.accountclient.model;

public class Captcha {
    private final String mTId;
    private final String mUrl;

    public Captcha(String tId, String url) {
        mTId = tId;
        mUrl = url;
    }

    public String getTId() {
        return mTId;
    }

    public String getUrl() {
        return mUrl;
    }
}
