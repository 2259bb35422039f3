/*
 * Application that hands its lifecycle to a PPTShellAppInterface from App.InstanceApp.
 * attachBaseContext installs MultiDex and creates that delegate. The other callbacks forward to it
 * after the superclass call, so the delegate exists before onCreate.
 */
package com.nd.appshell;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.nd.pptshell.App;
import com.nd.pptshell.PPTShellAppInterface;

public class MockApplication extends Application {
    private PPTShellAppInterface appInterface;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any other app class is loaded through the delegate.
        MultiDex.install(base);
        appInterface = App.InstanceApp(this);
        appInterface.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInterface.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appInterface.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appInterface.onTerminate();
    }
}
