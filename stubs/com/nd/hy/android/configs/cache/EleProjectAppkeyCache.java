// Stand-in for the maker's e-learning config module (not served): project id -> app key cache.
package com.nd.hy.android.configs.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EleProjectAppkeyCache {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static String getValue(String projectId) {
        return projectId == null ? null : CACHE.get(projectId);
    }

    public static void updateCacheAsync(String projectId, String appkey) {
        if (projectId != null && appkey != null) {
            CACHE.put(projectId, appkey);
        }
    }
}
