// Stand-in for the app factory's web-view helper interface (not served).
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;

import com.nd.smartcan.webview.outerInterface.IWebView;

public interface IWebViewUtils {
    boolean shouldOverrideUrlLoading(Context context, IWebView webView, String url);
}
