/*
 * Helpers that the AppFactory singleton calls to set up the build environment, the component list,
 * the resource protocols, component registration and the app language. Each method reads and
 * writes shared state on AppFactory.instance(). initializeResource fills the component entries
 * that registerComponent later splits into lazy and normal lists. initializeProtocol builds the
 * ProtocolManager whose "cmp" protocol registerComponent casts to ComponentManager, so protocol
 * setup has to run before registration. Language methods save the choice under "local_config",
 * install an asset strategy and, when the resolved language env changes, rebuild the config and
 * restart the launch activity.
 */
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.LazyComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.lazyInit.LazyComTrackMgr;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.IComponentParser;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.JsonComponentParserImp;
import com.nd.smartcan.appfactory.utils.PluginDelegateUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ClientResourceUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrivateMethodForAppFactory {
    private final String TAG = "PrivateMethodForAppFactory";

    public PrivateMethodForAppFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 异步提示APK被篡改
     */
    void alertHacked() {

        // Both values are needed: the handler runs the toast, and the config supplies its context,
        // so the warning is dropped if either is missing.
        Handler handler = AppFactory.instance().getHandler();
        final AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        if (handler == null || apfConfig == null) {
            Logger.w(TAG, "Handler is null or AppFactoryConfig is null");
            return;
        }

        // Posting moves the toast onto the handler's thread, and the caller returns without
        // waiting for it.
        handler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                Toast.makeText(apfConfig.context,
                        R.string.appfactory_apk_changed,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }


    /**
     * 获取当前版本状态
     *
     * @return true: 如果当前是生产版本  false：如果当前不是生产版本
     */
    boolean isEnvProduct() {

        String envProduct = AppFactory.instance().getEnvironment("env");
        // A null or empty value is left as it is and never matches, while others are normalised
        // first, so " 8 " becomes "8" and counts as production.
        envProduct = TextUtils.isEmpty(envProduct) ? envProduct : envProduct.toLowerCase().trim();

        String env8 = "8";
        String env9 = "9";

        return (env8.equals(envProduct) || env9.equals(envProduct));
    }

    /**
     * 获取当前版本状态
     *
     * @return true: 如果当前是国际版aws生产版本  false：如果当前不是国际版aws生产版本
     */
    boolean isAwsProduct() {

        String envProduct = AppFactory.instance().getEnvironment("env");
        envProduct = TextUtils.isEmpty(envProduct) ? envProduct : envProduct.toLowerCase().trim();

        String envaws = "10";

        // Only an exact "10" after trimming and lower-casing matches, so "8" or "9" count as
        // production in isEnvProduct but not here.
        return envaws.equals(envProduct);
    }

    /**
     * 初始化当前环境。
     */
    void initializeCurrentEvn() {

        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        if (null == apfConfig) {
            Logger.w("PrivateMethodForAppFactory", "AppFactoryConfig is null");
            return;
        }

        // The config map is parsed from the JSON factory only on the first call, and later calls
        // reuse the cached map.
        if (null == AppFactory.instance().getConfigMap()) {
            AppFactory.instance().setConfigMap(Json2JavaUtil.getConfigJson(AppFactory.instance().getJsonFactory()));
        }
        Map<String, Object> configJson = AppFactory.instance().getConfigMap();

        // If queryInteger returns null, the current compile value already on AppFactory stays
        // unchanged.
        Integer currentCompile = Json2JavaUtil.queryInteger(configJson, "env");

        if (null != currentCompile) {
            AppFactory.instance().setCurrentCompile(currentCompile.intValue());
        }
    }


    /**
     * 初始化资源，将 build.json和 announce.json解析成 List<ComponentEntry>
     */
    void initializeResource() {

        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        if (null == apfConfig) {
            Logger.w("PrivateMethodForAppFactory", "AppFactoryConfig is null");
            return;
        }
        List<ComponentEntry> entries = AppFactory.instance().getComponentEntries();
        // Parsing happens only once; an existing entry list, such as one set by resetConfig, is
        // kept.
        if (null == entries) {
            IComponentParser parser = new JsonComponentParserImp();
            String localConfig = ProtocolUtils.getLocalConfig();
            String configPrePath = ProtocolUtils.getConfigPrePath(apfConfig.getContext(), localConfig);

            // Both paths hang off the same prefix, so a prefix of "cfg" gives
            // "cfg/components/build.json" and "cfg/components/announce.json".
            String buildFile = configPrePath + "/components/build.json";
            String announceFile = configPrePath + "/components/announce.json";

            // init must run before getComponentEntries, because the parser needs both file paths
            // to build the list.
            parser.init(apfConfig.getContext(), buildFile, announceFile);
            AppFactory.instance().setComponentEntries(parser.getComponentEntries());
        }
    }


    /**
     * 初始化资源访问协议管理器
     */
    void initializeProtocol() {

        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        LazyComTrackMgr.getInstance();
        ProtocolManager pm = new ProtocolManager(apfConfig);

        ComponentManager cm = new ComponentManager(apfConfig);
        // registerComponent later looks up this "cmp" key and casts the result to
        // ComponentManager, so the key and type must stay in step.
        pm.addProtocol("cmp", cm);

        // 在此处放入HTTP协议
        pm.addProtocol("http", apfConfig.h5ResourceProtocol);

        // 绑定其他的资源访问协议
        if (null != apfConfig.protocols) {
            Set<Map.Entry<String, Class<? extends IResourceProtocol>>> iterator = apfConfig.protocols.entrySet();
            for (Iterator<Map.Entry<String, Class<? extends IResourceProtocol>>> it = iterator.iterator(); it.hasNext(); ) {
                Map.Entry<String, Class<? extends IResourceProtocol>> item = it.next();
                // 尝试绑定参数为(AppFactoryConfig)的构造函数
                try {
                    // The constructor that takes AppFactoryConfig is tried first, and any
                    // exception, whether the constructor is missing or it throws, falls back to
                    // the no-argument constructor.
                    Constructor<?> constructor = item.getValue().getConstructor(AppFactoryConfig.class);
                    IResourceProtocol resProtocol = (IResourceProtocol)
                            constructor.newInstance(apfConfig);

                    pm.addProtocol(item.getKey(), resProtocol);
                } catch (Exception ex) {
                    // 退回到无参构造函数
                    try {
                        IResourceProtocol resProtocol = item.getValue().newInstance();
                        pm.addProtocol(item.getKey(), resProtocol);
                    } catch (Exception e) {
                        // Both attempts failed, so this protocol is skipped while the loop goes on
                        // with the rest; the logged message is the one from the first attempt.
                        Logger.e(PrivateMethodForAppFactory.class, String.format("create IResourceProtocol manager %s error: %s", item.getKey(), ex.getMessage()));
                    }

                }
            }
        }

        if (null != apfConfig.subAppResourceProtocol) {
            pm.addProtocol("sub_app", apfConfig.subAppResourceProtocol);
        }

        // The manager is published only after every protocol has been added, so readers never see
        // a partly filled one.
        AppFactory.instance().setProtocolManager(pm);
    }

    /**
     * 注册组件类实例
     */
    void registerComponent() {

        List<ComponentEntry> entries = AppFactory.instance().getComponentEntries();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();

        // If either the entries or the protocol manager is missing, nothing is registered, not
        // even the system event component.
        if ((null != entries) && (null != protocolManager)) {
            // 取出key为cmp的ResourcesProtocol对象
            IResourceProtocol resourceProtocol = protocolManager.getProtocol("cmp");

            String tempComId = null;

            // The entries are split into two lists, keyed by the strings "true" for lazy-init and
            // "false" for normal components.
            HashMap<String, List<ComponentEntry>> allData = LazyInitUtils.getLazyInitOrNotComponents(entries);
            if (null != allData && allData.size() != 0) {
                List<ComponentEntry> notLazyInitComponentEntryList = allData.get(Boolean.FALSE.toString());

                // Lazy components are only stored here for later; only the normal list is
                // instantiated and registered now.
                AppFactory.instance().setLazyInitComponentEntries(allData.get(Boolean.TRUE.toString()));
                AppFactory.instance().setNormalComponentEntries(notLazyInitComponentEntryList);

                if (LazyInitUtils.isListEmpty(notLazyInitComponentEntryList)) {
                    Logger.e("registerComponent", "需要注册的组件为空...");
                } else {
                    for (ComponentEntry component : notLazyInitComponentEntryList) {
                        try {
                            // 生成组件资源的标识符comId
                            tempComId = ProtocolUtils.getComId(component.mNamespace, component.mName);

                            // 若不是轻应用组件，就注入数据
                            if (null == component.mEntryClass ||
                                    "null".equals(component.mEntryClass.trim()) ||
                                    component.mEntryClass.trim().length() <= 0) {

                                Logger.w("PrivateMethodForAppFactory", "当前class是空或者null不做反射，可能是轻应用组件 key=" + tempComId);
                                continue;
                            } else {
                                // 尝试将component.mEntryClass实例化
                                ComponentBase instance = getComponentInstance(tempComId, component.mEntryClass);

                                if (null != instance) {
                                    ((ComponentManager) resourceProtocol).registerComponent(tempComId, instance);
                                } else {
                                    Logger.w("PrivateMethodForAppFactory", "反射组件失败，请检查 类名称是 " + component.mEntryClass + " key=" + tempComId);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.e("PrivateMethodForAppFactory", "组件注册异常 key " + tempComId + " error is " + ex.getMessage());
                        }
                    }

                    ((ComponentManager) resourceProtocol).registerComponent("KEY_APP_FACTORY_SystemEventCom_ID", new SystemEventCom());

                }
            } else {
                // Reached when the split returns null or no groups at all, in which case neither
                // lazy nor normal lists are stored.
                Logger.e("registerComponent", "allData 为空.");
            }
        }
    }


    /**
     * 通过反射获得组件对象
     *
     * @param comId          组件标识
     * @param entryClassName 组件入口类名
     * @return 组件对象，失败时为null
     */
    public ComponentBase getComponentInstance(String comId, String entryClassName) {


        // The instance is kept only if it really is a ComponentBase; any other object or a null
        // result gives null.
        Object classInstance = PluginDelegateUtils.getClassInstance(comId, entryClassName, ComponentBase.class, null);
        ComponentBase componentBase = (null != classInstance) &&
                (classInstance instanceof ComponentBase) ? (ComponentBase) classInstance : null;

        return componentBase;

    }

    /**
     * 得到懒加载轻应用组件实例
     *
     * @param comId          组件标识
     * @param entryClassName 组件入口类名
     * @return 懒加载组件对象，失败时为null
     */
    public LazyComponentBase getLazyComponentInstance(String comId, String entryClassName) {
        // The lookup asks for a ComponentBase, but the result is returned only if it is also a
        // LazyComponentBase, and a plain ComponentBase yields null.
        Object classInstance = PluginDelegateUtils.getClassInstance(comId, entryClassName, ComponentBase.class, null);
        LazyComponentBase componentBase = (null != classInstance) &&
                (classInstance instanceof LazyComponentBase) ? (LazyComponentBase) classInstance : null;

        return componentBase;
    }


    /**
     * 初始化或恢复多语言信息
     */
    void initOrRecoverAppLanguage() {
        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();

        if (null == apfConfig) {
            Logger.w("PrivateMethodForAppFactory", "apfConfig is null");
            return;
        }

        // 获取已保存的多语言类型。
        SharedPreferencesUtil utils = new SharedPreferencesUtil(apfConfig.getContext());
        // The language saved by earlier switches is read back, and an empty value falls back to
        // "default".
        String lang = utils.getString("local_config");
        if (TextUtils.isEmpty(lang)) {
            lang = "default";
        }

        // The current type is set first, so both values match afterwards; passing isInit true
        // applies the resources anyway instead of returning early on equal types.
        AppFactory.instance().setAppLanguageType(lang);//init
        setAppLanguageType(apfConfig.getContext(), lang, true);//set
    }

    /**
     * 设置多语言
     *
     * @return 是否完成设置
     */
    boolean setAppLanguageType(Context context, String newAppLanguageType, boolean isInit) {
        if (null == context) {
            Logger.w("PrivateMethodForAppFactory", "context is null");
            return false;
        }

        if (TextUtils.isEmpty(newAppLanguageType)) {
            Logger.w("PrivateMethodForAppFactory", "env is null");
            return false;
        }

        String curLanguageType = AppFactory.instance().getAppLanguageType();
        // Language types are mapped to their resource env; a restart is needed only when these
        // envs differ, not merely the type names.
        String curLanguageEnv = ConfigUtils.getEnableLanguageName(curLanguageType);
        String newLanguageEnv = ConfigUtils.getEnableLanguageName(newAppLanguageType);
        if (isInit) {// app启动时初始化多语言。
            setAppLanguage(context, newLanguageEnv);
        } else {// 运行中切换当前多语言。
            // Switching to the type already in use changes nothing: no save, no event, and the
            // result is false.
            if (TextUtils.equals(curLanguageType, newAppLanguageType)) {
                return false;
            }

            //更新当前多语言
            AppFactory.instance().setAppLanguageType(newAppLanguageType); //set
            SharedPreferencesUtil utils = new SharedPreferencesUtil(context);
            utils.putString("local_config", newAppLanguageType);

            // For example, two types that map to the same env are saved and announced, but no
            // resources are reloaded and the app is not restarted.
            boolean isReboot = !TextUtils.equals(curLanguageEnv, newLanguageEnv);
            if (isReboot) {
                setAppLanguage(context, newLanguageEnv);
                // The config is reset after setAppLanguage, so the component list is rebuilt for
                // the new env.
                resetConfig(newLanguageEnv);
            }
            //发送多语言切换事件（和触发运行中切换逻辑一一对应）
            sendLanguageChangeEvent(context, curLanguageType, newAppLanguageType);

            // The restart comes after the change event, so listeners see the switch before the
            // activities are cleared.
            if (isReboot) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // NEW_TASK with CLEAR_TASK removes existing activities and starts the launch
                // activity fresh with the new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * 设置多语言
     */
    void setAppLanguage(Context context, String env) {
        final String finalEnv = env;
        // The strategy is keyed by context.toString() and only reports the captured env; resources
        // and the client language change only if AppFactory returns true.
        boolean isShould = AppFactory.instance().setIgetAsertsStrategy(context.toString(), new IGetAsertsStrategy() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLocalConfig() {
                return finalEnv;
            }
        });
        if (isShould) {
            ConfigUtils.updateResConfig(context, env);
            ClientResourceUtils.setAppLanguage(env);
        }
    }

    /**
     * 获取新一套配置（刷新ConfigManager配置，重新获取组件列表并重置Protocol）
     */
    void resetConfig(String newLocalInfo) {
        // Without either manager nothing is reset; a later early return leaves page, attribute and
        // widget config already reset.
        final ConfigManager configManagerImp = AppFactory.instance().getConfigManagerImp();
        final ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        if (null == configManagerImp || null == protocolManager) {
            return;
        }

        configManagerImp.resetPageConfig();
        configManagerImp.resetPageAttributes();
        configManagerImp.resetWidgetConfig();

        IComponentEntryInterface componentEntryInterface = AppFactory.instance().getComponentEntryInterface();
        if (null == componentEntryInterface) {
            return;
        }

        // Entries come from the component entry provider for the new language; null leaves the old
        // list and protocols untouched.
        List<ComponentEntry> entries = componentEntryInterface.getComponentEntryList(newLocalInfo);
        if (null == entries) {
            return;
        }

        // The new list is stored before the component config and protocol caches are reset, so
        // they rebuild from the new entries.
        AppFactory.instance().setComponentEntries(entries);
        configManagerImp.resetComponentConfig(entries);
        protocolManager.reset();
    }

    /**
     * 发送多语言改变的事件
     */
    void sendLanguageChangeEvent(Context context, String oldAppLanguage, String newAppLanguage) {
        // Listeners get both the old and new language types under these two keys in the event
        // payload.
        MapScriptable param = new MapScriptable();
        param.put("old_app_language", oldAppLanguage);
        param.put("new_app_language", newAppLanguage);
        AppFactory.instance().triggerEvent(context, "event_app_language_changed", param);
    }

}
