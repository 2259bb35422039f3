// Stand-in for the app factory's page address (not served): parses "protocol://plugin/page?k=v".
package com.nd.smartcan.appfactory.vm;

import android.net.Uri;

import java.net.URLDecoder;

public class PageUri {
    private final String mUrl;
    private String mProtocol = "";
    private String mPlugin = "";
    private String mPageName = "";
    private Uri mUri;

    public PageUri(String url) {
        mUrl = url == null ? "" : url;
        int p = mUrl.indexOf("://");
        if (p < 0) {
            mPageName = mUrl;
            return;
        }
        mProtocol = mUrl.substring(0, p);
        String rest = mUrl.substring(p + 3);
        int q = rest.indexOf('?');
        String path = q < 0 ? rest : rest.substring(0, q);
        int s = path.indexOf('/');
        mPlugin = s < 0 ? path : path.substring(0, s);
        mPageName = s < 0 ? "" : path.substring(s + 1);
        mUri = Uri.parse(mUrl);
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getPlugin() {
        return mPlugin;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPageUrl() {
        return mUrl;
    }

    public String getParam(String key) {
        return mUri == null || mUri.isOpaque() ? null : mUri.getQueryParameter(key);
    }

    public String getParamHaveURLDecoder(String key) {
        String v = getParam(key);
        try {
            return v == null ? null : URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
