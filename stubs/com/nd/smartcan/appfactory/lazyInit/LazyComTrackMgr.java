// Stand-in for the app factory's lazy-component tracker (not served): remembers which lazy components have started.
package com.nd.smartcan.appfactory.lazyInit;

import java.util.HashSet;
import java.util.Set;

public class LazyComTrackMgr {
    private static final LazyComTrackMgr INSTANCE = new LazyComTrackMgr();
    private final Set<String> mStarted = new HashSet<>();

    public static LazyComTrackMgr getInstance() {
        return INSTANCE;
    }

    public synchronized boolean markStarted(String id) {
        return mStarted.add(id);
    }
}
