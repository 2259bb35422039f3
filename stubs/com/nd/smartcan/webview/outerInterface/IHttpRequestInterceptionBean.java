// Stand-in for the maker's web container (not served): a locally served answer to a page request.
package com.nd.smartcan.webview.outerInterface;

import java.io.InputStream;

public interface IHttpRequestInterceptionBean {
    String getMimeType();

    String getEncoding();

    InputStream getData();
}
