package com.nd.smartcan.appfactory.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.nd.pptshell.SimpleActivityLifecycleCallbacks;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.servers.LocalServers;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * What the device gives the app and Robolectric (the host) leaves out: the replacement servers
 * where the env config points (LocalServers), the file downloader's
 * service answers its binding (as its own process would), and LocalActivityManager (the home
 * screen's tabs) can start a tab: the activity thread has its system context, as on a phone
 * without an SDK sandbox the sandbox-activity feature is off, a tab's getParent() answers its
 * real parent (Robolectric's shadow keeps a parent of its own), and the tab container's
 * getCurrentActivity() answers the tab that was brought up last (Robolectric's shadow answers null).
 */
public final class RobolectricHost {
    private RobolectricHost() {
    }

    public static void prepare(Application app) {
        LocalServers.start(app);
        bind(app, FileDownloadService.SeparateProcessService.class);
        bind(app, FileDownloadService.SharedMainProcessService.class);
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
                FeatureFlags.class.getClassLoader(), new Class<?>[] {FeatureFlags.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getParent() instanceof ActivityGroup) {
                    shadowOf((ActivityGroup) activity.getParent()).setCurrentActivity(activity);
                }
            }
        });
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Service running = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                running.onBind(new Intent(app, service)));
    }
}
