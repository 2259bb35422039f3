// Stand-in for the maker's app-factory runtime (not served): loads the generated config, registers the components
// it names, routes "cmp://component/page" and web URLs to them, and relays events between components.
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.InitialTaskManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.frame.js.IJsModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppFactory {
    private static volatile AppFactory sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Boolean> mOptions = new HashMap<>();
    private final Map<String, List<String[]>> mEvents = new HashMap<>();
    private final Map<String, IGetAsertsStrategy> mAssetStrategies = new HashMap<>();
    private final Map<String, String> mRouteMap = new HashMap<>();
    private final ConfigManager mConfigManager = new ConfigManager();
    private PrivateMethodForAppFactory mPrivate;
    private Handler mHandler;
    private AppFactoryConfig mConfig;
    private IJsonMapCreator mJsonFactory;
    private Map<String, Object> mConfigMap;
    private int mCurrentCompile;
    private List<ComponentEntry> mComponentEntries;
    private List<ComponentEntry> mLazyEntries;
    private List<ComponentEntry> mNormalEntries;
    private ProtocolManager mProtocolManager;
    private String mLanguageType;
    private IComponentEntryInterface mComponentEntryInterface;
    private InitialTaskManager.IInitailTaskListener mTaskListener;
    private boolean mInitialized;
    private String mSchemePage;

    public static AppFactory instance() {
        if (sInstance == null) {
            synchronized (AppFactory.class) {
                if (sInstance == null) {
                    sInstance = new AppFactory();
                }
            }
        }
        return sInstance;
    }

    public void setOption(String key, boolean value) {
        mOptions.put(key, value);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public AppFactoryConfig getApfConfig() {
        return mConfig;
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    public void setJsonFactory(IJsonMapCreator factory) {
        mJsonFactory = factory;
    }

    public IJsonMapCreator getJsonFactory() {
        return mJsonFactory;
    }

    public Map<String, Object> getConfigMap() {
        return mConfigMap;
    }

    public void setConfigMap(Map<String, Object> map) {
        mConfigMap = map;
    }

    public void setCurrentCompile(int compile) {
        mCurrentCompile = compile;
    }

    public int getCurrentCompile() {
        return mCurrentCompile;
    }

    public String getEnvironment(String key) {
        Map<String, Object> map = mConfigMap;
        if (map == null && mJsonFactory != null) {
            map = mConfigMap = mJsonFactory.createMap();
        }
        Object v = map == null ? null : map.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public List<ComponentEntry> getComponentEntries() {
        return mComponentEntries;
    }

    public void setComponentEntries(List<ComponentEntry> entries) {
        mComponentEntries = entries;
    }

    public void componentEntriesNotNull(List<ComponentEntry> entries) {
        mComponentEntries = entries;
    }

    public void setLazyInitComponentEntries(List<ComponentEntry> entries) {
        mLazyEntries = entries;
    }

    public List<ComponentEntry> getLazyInitComponentEntries() {
        return mLazyEntries;
    }

    public void setNormalComponentEntries(List<ComponentEntry> entries) {
        mNormalEntries = entries;
    }

    public ProtocolManager getProtocolManager() {
        return mProtocolManager;
    }

    public void setProtocolManager(ProtocolManager pm) {
        mProtocolManager = pm;
    }

    public String getAppLanguageType() {
        return mLanguageType;
    }

    public void setAppLanguageType(String type) {
        mLanguageType = type;
    }

    public String getLangBeforeInit(Context context) {
        String lang = new SharedPreferencesUtil(context).getString("local_config");
        return ConfigUtils.getEnableLanguageName(TextUtils.isEmpty(lang) ? "default" : lang);
    }

    /** Returns true when the strategy for this context is new or changed, so the language resources must be set. */
    public boolean setIgetAsertsStrategy(String key, IGetAsertsStrategy strategy) {
        IGetAsertsStrategy old = mAssetStrategies.put(key, strategy);
        return old == null || !TextUtils.equals(old.getLocalConfig(), strategy.getLocalConfig());
    }

    public ConfigManager getConfigManagerImp() {
        return mConfigManager;
    }

    public IComponentEntryInterface getComponentEntryInterface() {
        return mComponentEntryInterface;
    }

    public void setComponentEntryInterface(String key, IComponentEntryInterface entryInterface) {
        mComponentEntryInterface = entryInterface;
    }

    public Map<String, String> getRouteMap() {
        return mRouteMap;
    }

    // ---- start-up, in the order FactoryClassDelegate.mock calls it ----

    public void buildBefore(AppFactoryConfig config) {
        if (mPrivate == null) {
            mPrivate = new PrivateMethodForAppFactory();
        }
        mConfig = config;
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initializeCurrentEvn() {
        mPrivate.initializeCurrentEvn();
    }

    private void initOrRecoverAppLanguage() {
        mPrivate.initOrRecoverAppLanguage();
    }

    private void initializeResource() {
        mPrivate.initializeResource();
    }

    private void initializeProtocol() {
        mPrivate.initializeProtocol();
    }

    private void registerComponent() {
        mPrivate.registerComponent();
    }

    private void initializeEventManeger() {
        mEvents.clear();
    }

    public void buildAfter(AppFactoryConfig config) {
        mConfig = config;
    }

    /** Starts the registered components (once) and then tells the start-up listener. */
    public void initializeAppFacAfter(AppFactoryConfig config, long beginTime) {
        if (mInitialized) {
            fireInitialTasks();
            return;
        }
        final List<ComponentBase> components = getComponents();
        for (ComponentBase c : components) {
            c.onInit();
        }
        for (ComponentBase c : components) {
            c.afterInit();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ComponentBase c : components) {
                    c.afterInitByAsyn();
                }
            }
        });
        synchronized (this) {
            mInitialized = true;
        }
        fireInitialTasks();
    }

    /** The listener is told once start-up has finished (at once when it already has). */
    public void setInitialTaskListener(InitialTaskManager.IInitailTaskListener listener) {
        synchronized (this) {
            mTaskListener = listener;
        }
        fireInitialTasks();
    }

    /** Runs the pending start-up tasks now; the app factory has none besides its own initialisation. */
    public void callTask(Activity activity) {
    }

    private void fireInitialTasks() {
        InitialTaskManager.IInitailTaskListener l;
        synchronized (this) {
            if (!mInitialized || mTaskListener == null) {
                return;
            }
            l = mTaskListener;
            mTaskListener = null;
        }
        l.done(true);
    }

    public void onDestroy() {
        for (ComponentBase c : getComponents()) {
            c.onDestroy();
        }
    }

    // ---- pages ----

    private ComponentManager getComponentManager() {
        IResourceProtocol p = mProtocolManager == null ? null : mProtocolManager.getProtocol("cmp");
        return p instanceof ComponentManager ? (ComponentManager) p : null;
    }

    private List<ComponentBase> getComponents() {
        ComponentManager cm = getComponentManager();
        return cm == null ? new ArrayList<ComponentBase>() : cm.getComponents();
    }

    public AppFactory getIApfPage() {
        return this;
    }

    public AppFactory getIApfComponent() {
        return this;
    }

    public AppFactory getIApfEvent() {
        return this;
    }

    public AppFactory getIApfJs() {
        return this;
    }

    public AppFactory getIApfH5() {
        return this;
    }

    public AppFactory getApfExtendBusiness() {
        return this;
    }

    public AppFactory getApfSchemeUri() {
        return this;
    }

    public void setSchemePage(String page) {
        mSchemePage = page;
    }

    public String getSchemePage() {
        return mSchemePage;
    }

    public boolean componentExist(String componentId) {
        ComponentManager cm = getComponentManager();
        return cm != null && cm.getComponent(componentId) != null;
    }

    public boolean isValidPageUrl(String url) {
        return isValidPageUrl(new PageUri(url));
    }

    public boolean isValidPageUrl(PageUri pageUri) {
        if (pageUri == null || mProtocolManager == null) {
            return false;
        }
        if ("cmp".equals(pageUri.getProtocol())) {
            return componentExist(pageUri.getPlugin());
        }
        return mProtocolManager.getProtocol(pageUri.getProtocol()) != null;
    }

    public void goPage(Context context, String url) {
        goPage(context, new PageUri(url));
    }

    /** Opens the page, where the route map sends its url (a component that answers another's pages). */
    public void goPage(Context context, PageUri pageUri) {
        pageUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), mRouteMap);
        IResourceProtocol p = mProtocolManager == null ? null : mProtocolManager.getProtocol(pageUri.getProtocol());
        if (p != null) {
            p.goPage(context, pageUri);
        }
    }

    // ---- script bridge and web menus ----

    public void injectJsModule(IJsModule module) {
        JsBridgeManager.getInstance().addJsBridge(module);
    }

    public void registerWebViewMenu(MenuBean menu) {
        JsBridgeManager.getInstance().addMenu(menu);
    }

    // ---- events: "event" -> handlers (component id, method name) ----

    public synchronized void registerEvent(Context context, String event, String componentId, String method, boolean isSync) {
        List<String[]> list = mEvents.get(event);
        if (list == null) {
            mEvents.put(event, list = new CopyOnWriteArrayList<>());
        }
        unRegisterEvent(context, event, componentId, method, isSync);
        list.add(new String[]{componentId, method});
    }

    public synchronized void unRegisterEvent(Context context, String event, String componentId, String method, boolean isSync) {
        List<String[]> list = mEvents.get(event);
        if (list != null) {
            for (String[] h : list) {
                if (h[0].equals(componentId) && h[1].equals(method)) {
                    list.remove(h);
                }
            }
        }
    }

    public void triggerEvent(final Context context, final String event, final MapScriptable params) {
        if (mHandler == null) {
            triggerEventSync(context, event, params);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                triggerEventSync(context, event, params);
            }
        });
    }

    public MapScriptable[] triggerEventSync(Context context, String event, MapScriptable params) {
        List<String[]> list;
        synchronized (this) {
            list = mEvents.get(event);
        }
        List<MapScriptable> results = new ArrayList<>();
        ComponentManager cm = getComponentManager();
        if (list != null && cm != null) {
            SmcContext smc = new SmcContext(context);
            for (String[] h : list) {
                ComponentBase c = cm.getComponent(h[0]);
                if (c == null) {
                    continue;
                }
                try {
                    Method m = c.getClass().getMethod(h[1], SmcContext.class, MapScriptable.class);
                    Object r = m.invoke(c, smc, params == null ? new MapScriptable() : params);
                    if (r instanceof MapScriptable) {
                        results.add((MapScriptable) r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return results.toArray(new MapScriptable[0]);
    }
}
