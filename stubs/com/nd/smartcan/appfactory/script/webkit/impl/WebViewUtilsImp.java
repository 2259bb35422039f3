// Stand-in for the app factory's web-view helper (not served): hands on to WebViewUtils.
package com.nd.smartcan.appfactory.script.webkit.impl;

import android.content.Context;

import com.nd.smartcan.appfactory.script.webkit.utils.IWebViewUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.webview.outerInterface.IWebView;

public class WebViewUtilsImp implements IWebViewUtils {
    @Override
    public boolean shouldOverrideUrlLoading(Context context, IWebView webView, String url) {
        return WebViewUtils.shouldOverrideUrlLoading(context, webView, url);
    }
}
