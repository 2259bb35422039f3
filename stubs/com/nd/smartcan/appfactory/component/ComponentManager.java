// Stand-in for the app factory's component registry (not served): "cmp://id/page" -> the registered component.
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentManager implements IResourceProtocol {
    private final Map<String, ComponentBase> mComponents = new LinkedHashMap<>();
    private final AppFactoryConfig mConfig;

    public ComponentManager(AppFactoryConfig config) {
        mConfig = config;
    }

    public synchronized void registerComponent(String id, ComponentBase component) {
        component.attach(mConfig == null ? null : mConfig.getContext(), id);
        mComponents.put(id, component);
    }

    public synchronized ComponentBase getComponent(String id) {
        return mComponents.get(id);
    }

    public synchronized List<ComponentBase> getComponents() {
        return new ArrayList<>(mComponents.values());
    }

    @Override
    public void initialize(Map<String, Object> config) {
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return null;
    }

    @Override
    public void onDestroy() {
        reset();
    }

    public synchronized void reset() {
        for (ComponentBase c : mComponents.values()) {
            c.onDestroy();
        }
        mComponents.clear();
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        ComponentBase c = getComponent(pageUri.getPlugin());
        if (c != null) {
            c.goPage(context, pageUri);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        ComponentBase c = getComponent(pageUri.getPlugin());
        return c == null ? null : c.getPage(context, pageUri);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
        ComponentBase c = getComponent(pageUri.getPlugin());
        if (c != null) {
            c.goPageForResult(pageUri, listener);
        }
    }
}
