// Stand-in for the app factory's protocol helpers (not served): component ids, config paths, routes and errors.
package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ProtocolUtils {
    public static String getComId(String namespace, String name) {
        return namespace + "." + name;
    }

    public static String getLocalConfig() {
        return ConfigUtils.getEnableLanguageName(AppFactory.instance().getAppLanguageType());
    }

    public static String getConfigPrePath(Context context, String localConfig) {
        return "app_factory/" + localConfig;
    }

    public static void configurationLocalChange(Configuration newConfig) {
        if (AppFactory.instance().getApfConfig() != null) {
            ConfigUtils.updateResConfig(AppFactory.instance().getApfConfig().getContext(), getLocalConfig());
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static JSONObject getErrorMessage(boolean success, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("success", success);
            o.put("message", message);
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** Applies a route ("old url prefix" -> "new url prefix") of the app's route map to the url. */
    public static PageUri goPageRoute(String url, Map<String, String> routeMap) {
        if (routeMap != null && url != null) {
            for (Map.Entry<String, String> e : routeMap.entrySet()) {
                if (url.startsWith(e.getKey())) {
                    return new PageUri(e.getValue() + url.substring(e.getKey().length()));
                }
            }
        }
        return new PageUri(url);
    }
}
