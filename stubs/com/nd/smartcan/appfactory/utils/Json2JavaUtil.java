// Stand-in for the app factory's config-map helpers (not served).
package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.HashMap;
import java.util.Map;

public class Json2JavaUtil {
    public static Map<String, Object> getConfigJson(IJsonMapCreator creator) {
        return creator == null ? new HashMap<String, Object>() : creator.createMap();
    }

    public static Integer queryInteger(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? null : Integer.valueOf(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
