// Stand-in for the app factory's component table (not served): reads the components from the generated announce config.
package com.nd.smartcan.appfactory;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.generate.G_app_announce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentEntryMgr {
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    public static final HashMap<String, List<ComponentEntry>> componentEntryMap = new HashMap<>();
    private static ComponentEntryMgr sInstance;

    private ComponentEntryMgr() {
        List<ComponentEntry> entries = new ArrayList<>();
        Object natives = new G_app_announce().createMap().get("native");
        if (natives instanceof List) {
            for (Object o : (List<?>) natives) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<?, ?> component = (Map<?, ?>) item.get("component");
                if (component == null) {
                    continue;
                }
                entries.add(new ComponentEntry((String) component.get("namespace"), (String) component.get("name"),
                        (String) item.get("android"), "true".equals(String.valueOf(item.get("lazy_init")))));
            }
        }
        componentEntryMap.put(DEFAULT_LANGUAGE, entries);
    }

    public static synchronized ComponentEntryMgr instance() {
        if (sInstance == null) {
            sInstance = new ComponentEntryMgr();
        }
        return sInstance;
    }

    /** The components of a language; the generated (Chinese) list serves every language. */
    public List<ComponentEntry> getComponentEntryList(String env) {
        List<ComponentEntry> list = componentEntryMap.get(env);
        return list != null ? list : componentEntryMap.get(DEFAULT_LANGUAGE);
    }
}
