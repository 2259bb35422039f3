/*
 * A process-wide singleton that drives one MyWakeup engine, replacing any existing engine on each
 * init call. init releases that engine, stores the app credentials and builds a new engine whose
 * SimpleWakeupListener forwards events to the given callback. start passes the keyword asset path
 * and credentials to the engine, and stop and destroy forward to it if one exists. init must come
 * before start; otherwise start only logs an error and returns.
 */
package com.nd.pptshell.ai.wakeup.impl;

import android.content.Context;
import android.util.Log;

import com.nd.pptshell.ai.semantic.baidu.IStatus;
import com.nd.pptshell.ai.wakeup.WakeupManager;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class WakeupManagerImpl extends WakeupManager implements IStatus {
    private static final String Tag = "WakeupManagerImpl";
    private static final WakeupManagerImpl INSTANCE = new WakeupManagerImpl();
    protected MyWakeup myWakeup;
    private AppInfo appInfo;
    private Callback callback;

    private WakeupManagerImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static WakeupManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, Callback callback, AppInfo appInfo) {
        if (context != null)
            Log.i(Tag, "Wakeup,PackageName: " + context.getPackageName());
        // Releasing first means a repeated init frees the earlier engine before the field is
        // overwritten with a new one.
        destroy();
        this.appInfo = appInfo;
        initRecog(context, callback);
    }

    @Override
    public void start(String wordsFile) {
        if (myWakeup == null) {
            Log.e(Tag, "AI SDK Wakeup 尚未初始化");
            return;
        }
        if (appInfo == null) {
            Log.e(Tag, "AI SDK Wakeup AppInfo为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("kws-file", "assets:///" + wordsFile); // 设置唤醒资源
        params.put("appid", appInfo.appId);
        params.put("key", appInfo.appKey);
        params.put("secret", appInfo.appSecret);
        myWakeup.start(params);
    }

    @Override
    public void stop() {
        if (myWakeup != null)
            myWakeup.stop();
    }

    @Override
    public void destroy() {
        if (myWakeup != null) {
            myWakeup.release();
            // After this, start logs "not initialized" and stop does nothing until init runs
            // again.
            myWakeup = null;
        }
    }

    private void initRecog(Context context, Callback callback) {
        this.callback = callback;
        IWakeupListener listener = new SimpleWakeupListener(callback);
        myWakeup = new MyWakeup(context, listener);
    }
}
