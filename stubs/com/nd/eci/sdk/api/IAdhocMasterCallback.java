// Stand-in for the maker's ad-hoc SDK (not served): events of the servants seen by an ad-hoc master.
package com.nd.eci.sdk.api;

import java.util.Map;

public interface IAdhocMasterCallback {
    void onServantConnected(String uid);

    void onServantDisconnected(String uid, int errCode);

    void onMasterDuplicate(String ip, int port);

    void onServantCongestion(Map<String, Integer> congestion);
}
