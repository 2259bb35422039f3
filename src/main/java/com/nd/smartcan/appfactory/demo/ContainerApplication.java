package com.nd.smartcan.appfactory.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.nd.pptshell.adhoc.util.AdhocHelper;
import com.nd.pptshell.appstart.AppStartDelegate;
import com.nd.pptshell.appstart.FactoryClassDelegate;
import com.nd.smartcan.appfactory.ComponentEntryMgr;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * The application of the container (the manifest's): runs AppStartDelegate's process steps in
 * every process and its main-process steps in the main one, and gives the app factory the
 * component list of a language. The rest of the start (locale, components, App.onCreate) is run
 * by SplashActivity.
 */
public class ContainerApplication extends Application implements IComponentEntryInterface {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        AppStartDelegate.getInstance().beforeCreate(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppStartDelegate.getInstance().onCreateAllProcess(this);
        if (isMainProcess()) {
            AppStartDelegate.getInstance().onCreate(this);
        }
    }

    private boolean isMainProcess() {
        return !AdhocHelper.isRunAdhocProcess(this) && !AdhocHelper.isRunProcess(this, "filedownloader");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppStartDelegate.getInstance().onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppStartDelegate.getInstance().onLowMemory();
        FactoryClassDelegate.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FactoryClassDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public List<ComponentEntry> getComponentEntryList(String env) {
        return ComponentEntryMgr.instance().getComponentEntryList(env);
    }
}
