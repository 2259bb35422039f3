// Stand-in for the maker's log-cache module (not served): JSON to object with Gson.
package com.nd.hy.androd.cache.log.utils;

import com.google.gson.Gson;

public class CommonUtil {
    public static <T> T jsonStrToObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
