package com.nd.smartcan.appfactory.generate;

import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's build config for the app factory (AppFactory.getEnvironment): the environment code and
 * the launcher page, the app component's launch page, with the Chinese components' capability
 * config beside them.
 */
public class ConfigFactory implements IJsonMapCreator {
    /**
     * The app component's id (namespace.name in G_app_announce) and the page PptComponent opens
     * first.
     */
    public static final String LAUNCHER = "cmp://com.nd.pptshell.ppt101android/launch_page";
    /**
     * 8: the product environment (PrivateMethodForAppFactory.isEnvProduct).
     */
    public static final String ENV = "8";

    @Override
    public Map<String, Object> createMap() {
        Map<String, Object> map = new LinkedHashMap<>(3);
        map.put("env", ENV);
        map.put("launcher", LAUNCHER);
        map.put("components_android_config", new G_zhCN_components_android_config_data().createMap());
        return map;
    }
}
