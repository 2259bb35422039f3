// Stand-in for the maker's web container (not served): the page view the app drives and its callbacks.
package com.nd.smartcan.webview.outerInterface;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.webinterface.IBridge;

public interface IWebView {
    View getView();

    void loadUrl(String url);

    String getUrl();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    void destroy();

    void cacheOpen(boolean open);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    int getProgress();

    IBridge getJsBridge();

    boolean hasInjectBridge();

    void addHasInjectBridge(String url);

    interface IWebClient {
        void onLoadStared(String url);

        void isDoLoading(int progress);

        boolean onLoadSuccess();

        void onLoadFail(String url, int errorCode);

        void onReceivedTitle(String title);

        void onReceivedFavicon(Bitmap icon);

        boolean shouldOverrideUrlLoading(String url);

        IHttpRequestInterceptionBean shouldInterceptRequest(View view, String url);

        boolean onConsoleMessage(CommonConsoleMessage message);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onLoadResource(String url);

        void onReceivedSslError(String url, ISslErrorHandler handler, ISslError error);

        void doUpdateVisitedHistory(String url, boolean isReload);
    }
}
