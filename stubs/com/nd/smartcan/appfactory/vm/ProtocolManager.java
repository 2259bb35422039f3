// Stand-in for the app factory's protocol registry (not served): URL scheme -> handler.
package com.nd.smartcan.appfactory.vm;

import com.nd.smartcan.appfactory.AppFactoryConfig;

import java.util.HashMap;
import java.util.Map;

public class ProtocolManager {
    private final Map<String, IResourceProtocol> mProtocols = new HashMap<>();

    public ProtocolManager(AppFactoryConfig config) {
    }

    public void addProtocol(String scheme, IResourceProtocol protocol) {
        if (protocol != null) {
            mProtocols.put(scheme, protocol);
        }
    }

    public IResourceProtocol getProtocol(String scheme) {
        IResourceProtocol p = mProtocols.get(scheme);
        return p == null && "https".equals(scheme) ? mProtocols.get("http") : p;
    }

    public void reset() {
        for (IResourceProtocol p : mProtocols.values()) {
            if (p instanceof com.nd.smartcan.appfactory.component.ComponentManager) {
                ((com.nd.smartcan.appfactory.component.ComponentManager) p).reset();
            }
        }
    }
}
