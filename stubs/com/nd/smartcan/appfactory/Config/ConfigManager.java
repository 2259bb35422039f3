// Stand-in for the app factory's config store (not served): page attributes and component list of the current language.
package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.generate.G_app_page_attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private Map<String, Object> mPageAttributes;
    private final Map<String, Object> mPageConfig = new HashMap<>();
    private final Map<String, Object> mWidgetConfig = new HashMap<>();
    private List<ComponentEntry> mComponents = new ArrayList<>();

    public synchronized Map<String, Object> getPageAttributes() {
        if (mPageAttributes == null) {
            mPageAttributes = new G_app_page_attributes().createMap();
        }
        return mPageAttributes;
    }

    public synchronized void resetPageConfig() {
        mPageConfig.clear();
    }

    public synchronized void resetPageAttributes() {
        mPageAttributes = null;
    }

    public synchronized void resetWidgetConfig() {
        mWidgetConfig.clear();
    }

    public synchronized void resetComponentConfig(List<ComponentEntry> entries) {
        mComponents = new ArrayList<>(entries);
    }
}
