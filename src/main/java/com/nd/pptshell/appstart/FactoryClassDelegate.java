/*
 * Sets up an app-factory framework at process start and tears it down at process end. onCreate
 * asks ImProcUtils whether the process is an IM secondary process, and only in other processes
 * creates the AppDelegate and runs afterCreate. afterCreate applies the language, builds a config
 * with a fixed set of implementations, requires a non-empty component map and a non-empty
 * language, picks the entries for that language, and hands both to buildAppFactory.
 * buildAppFactory, holding the AppFactory.class lock, drives non-public AppFactory setup methods
 * by reflection between buildBefore and buildAfter. The static mAppDelegate links onCreate to
 * onTerminate.
 */
package com.nd.pptshell.appstart;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.appstart.web.MyWebViewJsInterfaceImp;
import com.nd.pptshell.appstart.web.MyWebviewForH5AppManagerImp;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.module.improc.ImProcUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.extend.impl.ShareExecutorsImp;
import com.nd.smartcan.appfactory.rn.impl.RnForApfImp;
import com.nd.smartcan.appfactory.rn.impl.RnForPrivateMethodImp;
import com.nd.smartcan.appfactory.script.webkit.impl.ApfInitHttpImp;
import com.nd.smartcan.appfactory.script.webkit.impl.HttpDownloadUtilImp;
import com.nd.smartcan.appfactory.script.webkit.impl.StatusBarUtilsImp;
import com.nd.smartcan.appfactory.script.webkit.impl.WebViewUtilsImp;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.frame.AppDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class FactoryClassDelegate {
    private static final String TAG = "FactoryClassDelegate";
    /**
     * Assigned only by onCreate, and only outside an IM secondary process; onTerminate calls
     * release on it, so onTerminate expects onCreate to have created it.
     */
    private static AppDelegate mAppDelegate;

    public FactoryClassDelegate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Initializes the app factory unless the current process belongs to the IM secondary process.
     *
     * @param application application object
     */
    public static void onCreate(Application application, IAppCertificate iCertificate, HashMap<String, List<ComponentEntry>> componentEntryMap) {
        // Framework initialization
        boolean isImNotFactoryInitial = ImProcUtils.isCurProcBelongToIMSecondProc(application);
        Log.w(TAG, "当前进程是否属于 isCurProcBelongToIMSecondProc  " + isImNotFactoryInitial);
        // In an IM secondary process the method returns without creating the delegate or the
        // factory.
        if (!isImNotFactoryInitial) {
            // isImNotFactoryInitial is always false here, because this branch runs only when the
            // check returned false.
            mAppDelegate = new AppDelegate(application, isImNotFactoryInitial);
            // Framework main component initialization, after AppDelegate initialized
            afterCreate(application, componentEntryMap);
        }
    }

    /**
     * 在Create之后调用的过程
     */
    private static void afterCreate(Context mContext, HashMap<String, List<ComponentEntry>> componentEntryMap) {
        // Multi language initialize
        SwitchLanguageUtil.changeLanguage(mContext);
        // Create AppFactoryConfig
        AppFactoryConfig config = new AppFactoryConfig.Builder(mContext)
                .WebviewForH5AppManager(new MyWebviewForH5AppManagerImp())
                .WebViewJsInterface(new MyWebViewJsInterfaceImp())
                .ApfInitHttp(new ApfInitHttpImp())
                .HttpDownloadUtil(new HttpDownloadUtilImp())
                .WebViewUtils(new WebViewUtilsImp())
                .StatusBarUtils(new StatusBarUtilsImp())
                .RnForApf(new RnForApfImp())
                .RnForPrivateMethod(new RnForPrivateMethodImp())
                .ShareExecutors(new ShareExecutorsImp())
                .build();

        // A null or empty map stops startup with IllegalStateException; the config built above is
        // then never used.
        if ((null == componentEntryMap) || componentEntryMap.isEmpty()) {
            throw new IllegalStateException("componentEntryMap为空不合法");
        }

        /**
         * 在应用工厂初始化前，先获取应用当前语言环境
         */
        String appLang = AppFactory.instance().getLangBeforeInit(mContext);
        Log.i(TAG,"应用工厂初始化前，先获取应用当前语言环境 ： " + appLang);
        // The language is required because ConfigUtils selects the component entries by this value
        // below.
        if (TextUtils.isEmpty(appLang)) {
            throw new IllegalStateException("无法获取应用当前语言");
        }

        Log.i(TAG,"执行新应用工厂初始化方法，从map中获取配置项");
        // Picks, out of the per-language map, the list that belongs to appLang.
        List<ComponentEntry> componentEntries = ConfigUtils.getComponentEntries(componentEntryMap, appLang);
        buildAppFactory(config, componentEntries);
    }

    /**
     * Destroys the factory first and only then releases the delegate created in onCreate.
     */
    public static void onTerminate() {
        AppFactory.instance().onDestroy();
        // Release application component
        mAppDelegate.release();
    }

    public static void onLowMemory() {

    }

    /**
     * Passes the new configuration to ProtocolUtils unchanged.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        ProtocolUtils.configurationLocalChange(newConfig);
    }

    public static void buildAppFactory(AppFactoryConfig wantConfiguration, List<ComponentEntry> componentEntries) {
        // Locking on AppFactory.class keeps two callers from interleaving the setup sequence, for
        // callers that lock the same object.
        synchronized (AppFactory.class) {
            AppFactory appFactory = AppFactory.instance();

            // appFactoryComponent init
            if (null != componentEntries) {
                // Entries are handed over on every call, even when the factory is already built; a
                // null list skips this step.
                appFactory.componentEntriesNotNull(componentEntries);
            }

            // initializeAppFactory
            long beginTimeAll = System.currentTimeMillis();

            // A factory without a config is treated as not yet built; later calls skip the whole
            // block and only run initializeAppFacAfter.
            if (appFactory.getApfConfig() == null) {
                // buildBefore
                appFactory.buildBefore(wantConfiguration);

                try {

                    // Build
                    Field field = wantConfiguration.getClass().getDeclaredField("mContext");
                    field.setAccessible(true);
                    field.set(wantConfiguration, wantConfiguration.context);

                    // The six steps run in this fixed order, each looked up by its exact name as a
                    // method with no parameters.
                    methodInvoke(appFactory, "initializeCurrentEvn");
                    methodInvoke(appFactory, "initOrRecoverAppLanguage");
                    methodInvoke(appFactory, "initializeResource");
                    methodInvoke(appFactory, "initializeProtocol");
                    methodInvoke(appFactory, "registerComponent");
                    methodInvoke(appFactory, "initializeEventManeger");

                    // buildAfter
                    appFactory.buildAfter(wantConfiguration);

                } catch (Exception e) {
                    // Any failure is only printed, including one thrown inside an invoked step (it
                    // arrives wrapped in InvocationTargetException). The remaining steps and
                    // buildAfter are skipped, and initializeAppFacAfter still runs.
                    e.printStackTrace();
                }

            }

            // Runs on every call; beginTimeAll was taken before the build, so the reported time
            // covers it.
            appFactory.initializeAppFacAfter(wantConfiguration, beginTimeAll);
        }
    }


    /**
     * getDeclaredMethod finds only a method declared on the runtime class itself, so inherited
     * methods are not found. setAccessible allows private methods to be called, and the return
     * value is discarded.
     */
    private static void methodInvoke(AppFactory appFactory, String methodName) throws Exception {
        Method method = appFactory.getClass().getDeclaredMethod(methodName);
        method.setAccessible(true);
        method.invoke(appFactory);
    }
}
