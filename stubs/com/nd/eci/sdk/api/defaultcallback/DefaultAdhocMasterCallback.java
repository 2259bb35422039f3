// Stand-in for the maker's ad-hoc SDK (not served): the master callback used until the app sets one; it ignores events.
package com.nd.eci.sdk.api.defaultcallback;

import com.nd.eci.sdk.api.IAdhocMasterCallback;

import java.util.Map;

public class DefaultAdhocMasterCallback implements IAdhocMasterCallback {
    @Override
    public void onServantConnected(String uid) {
    }

    @Override
    public void onServantDisconnected(String uid, int errCode) {
    }

    @Override
    public void onMasterDuplicate(String ip, int port) {
    }

    @Override
    public void onServantCongestion(Map<String, Integer> congestion) {
    }
}
