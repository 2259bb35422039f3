// Stand-in for the maker's web container (not served): the page's native bridge and its injection listeners.
package com.nd.smartcan.webview.webinterface;

public interface IBridge {
    void listenBridgeJS(BridgeListener listener);

    void stopListenBridgeJs(BridgeListener listener);

    interface BridgeListener {
        void onBridgeInjectSuccess();
    }
}
