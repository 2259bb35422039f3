// Stand-in for the app factory's lazy-start helpers (not served): splits components and starts a lazy one on demand.
package com.nd.smartcan.appfactory.lazyInit;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.LazyComponentBase;
import com.nd.smartcan.appfactory.utils.PluginDelegateUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyInitUtils {
    public static HashMap<String, List<ComponentEntry>> getLazyInitOrNotComponents(List<ComponentEntry> entries) {
        HashMap<String, List<ComponentEntry>> map = new HashMap<>();
        map.put(Boolean.TRUE.toString(), new ArrayList<ComponentEntry>());
        map.put(Boolean.FALSE.toString(), new ArrayList<ComponentEntry>());
        for (ComponentEntry e : entries) {
            map.get(String.valueOf(e.mLazyInit)).add(e);
        }
        return map;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void initLazyComponentBase(String componentId) {
        List<ComponentEntry> lazy = AppFactory.instance().getLazyInitComponentEntries();
        if (lazy == null || !LazyComTrackMgr.getInstance().markStarted(componentId)) {
            return;
        }
        for (ComponentEntry e : lazy) {
            String id = ProtocolUtils.getComId(e.mNamespace, e.mName);
            if (id.equals(componentId)) {
                Object o = PluginDelegateUtils.getClassInstance(id, e.mEntryClass, ComponentBase.class, null);
                if (o instanceof LazyComponentBase) {
                    ComponentBase c = (ComponentBase) o;
                    ((ComponentManager) AppFactory.instance().getProtocolManager().getProtocol("cmp")).registerComponent(id, c);
                    c.onInit();
                    c.afterInit();
                    c.afterInitByAsyn();
                }
            }
        }
    }
}
