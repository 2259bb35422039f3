/*
 * Process-wide registry that maps string keys to Dependency providers, so modules can look up
 * services the host registers. Every access to the map is synchronized on the single instance.
 */
package com.nd.pptshell.commonsdk.dependency;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :Module依赖管理类
 */

public class DependencyMgr {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DependencyMgr sDependencyMgr;
    private Map<String, Dependency> mDependencyMap = new HashMap<>();

    private DependencyMgr() {

    }

    public static DependencyMgr getInstance() {
        if (sDependencyMgr == null) {
            synchronized (DependencyMgr.class) {
                if (sDependencyMgr == null) {
                    sDependencyMgr = new DependencyMgr();
                }
            }
        }
        return sDependencyMgr;
    }

    /**
     * A null provider is ignored, and registering an existing key replaces the earlier provider.
     */
    public synchronized void register(String key, Dependency provider) {
        if (provider != null) {
            mDependencyMap.put(key, provider);
        }
    }

    public synchronized void unregister(String key) {
        if (mDependencyMap.containsKey(key)) {
            mDependencyMap.remove(key);
        }
    }

    public synchronized void clear() {
        mDependencyMap.clear();
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller assigns the result; an unknown key gives null.
     */
    public synchronized <T> T findDependency(String key) {
        return mDependencyMap.containsKey(key) ? (T) mDependencyMap.get(key) : null;
    }
}
