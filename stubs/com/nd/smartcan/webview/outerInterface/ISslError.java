// Stand-in for the maker's web container (not served): a certificate error of a page.
package com.nd.smartcan.webview.outerInterface;

public interface ISslError {
    int getPrimaryError();

    String getUrl();
}
