// Stand-in for the app factory's intercepted-request answer (not served): local data served for a page request.
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;

import java.io.InputStream;

public class HttpRequestInterceptBeanImp implements IHttpRequestInterceptionBean {
    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;

    public HttpRequestInterceptBeanImp(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public String getEncoding() {
        return mEncoding;
    }

    @Override
    public InputStream getData() {
        return mData;
    }
}
