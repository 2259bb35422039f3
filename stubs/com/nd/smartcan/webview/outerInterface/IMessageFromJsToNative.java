// Stand-in for the maker's web container (not served): receives messages a page posts to the app.
package com.nd.smartcan.webview.outerInterface;

public interface IMessageFromJsToNative {
    void sendMessageToNative(String code, String param);
}
