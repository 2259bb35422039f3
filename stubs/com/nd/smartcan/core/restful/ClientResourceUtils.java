// Stand-in for the maker's REST client helpers (not served): the language header and the ${Key} URL values.
package com.nd.smartcan.core.restful;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientResourceUtils {
    private static final Map<String, String> GLOBAL_VALUES = new ConcurrentHashMap<>();
    private static volatile String sLanguage = "zh-CN";

    public static void setAppLanguage(String language) {
        sLanguage = language;
    }

    public static String getAppLanguage() {
        return sLanguage;
    }

    public static void setGlobalValue(String key, String value) {
        GLOBAL_VALUES.put(key, value);
    }

    /** Replaces each ${Key} of the url with its global value. */
    public static String formatUrl(String url) {
        for (Map.Entry<String, String> e : GLOBAL_VALUES.entrySet()) {
            url = url.replace("${" + e.getKey() + "}", e.getValue());
        }
        return url;
    }

    public static String turnObjectToJsonParams(Object o) {
        return new Gson().toJson(o);
    }
}
