// Stand-in for the maker's web container (not served): answers a certificate error.
package com.nd.smartcan.webview.outerInterface;

public interface ISslErrorHandler {
    void proceed();

    void cancel();
}
