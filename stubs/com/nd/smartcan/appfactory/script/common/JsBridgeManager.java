// Stand-in for the app factory's JS module registry (not served): the modules and menus every web page gets.
package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsBridgeManager {
    private static final JsBridgeManager INSTANCE = new JsBridgeManager();
    private final List<IJsModule> mModules = new ArrayList<>();
    private final Map<String, String> mJsClasses = new LinkedHashMap<>();
    private final Map<String, IWebViewMenuItem> mMenus = new LinkedHashMap<>();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addJsBridge(IJsModule module) {
        mModules.add(module);
    }

    public synchronized List<IJsModule> getJsBridge() {
        return new ArrayList<>(mModules);
    }

    public synchronized void registerJsClass(String name, String className) {
        mJsClasses.put(name, className);
    }

    public synchronized Set<String> getRegisteredJsClassKeys() {
        return new java.util.LinkedHashSet<>(mJsClasses.keySet());
    }

    public synchronized String getRegisteredJsClassName(String name) {
        return mJsClasses.get(name);
    }

    public synchronized void addMenu(IWebViewMenuItem menu) {
        mMenus.put(menu.getMenuId(), menu);
    }

    /** The registered menus whose ids the page asks for, in the page's order. */
    public synchronized Map<String, IWebViewMenuItem> getExtendMenu(List<String> ids) {
        Map<String, IWebViewMenuItem> map = new LinkedHashMap<>();
        if (ids != null) {
            for (String id : ids) {
                if (mMenus.containsKey(id)) {
                    map.put(id, mMenus.get(id));
                }
            }
        }
        return map;
    }

    public synchronized void destroy() {
        mModules.clear();
        mJsClasses.clear();
    }
}
