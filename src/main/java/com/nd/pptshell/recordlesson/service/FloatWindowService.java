/*
 * Keeps a floating-window manager alive for as long as this started, unbound service runs: created
 * and initialised in onCreate, released in onDestroy. The static start and stop helpers ignore a
 * null context and only send the request when the service's running state must change.
 */
package com.nd.pptshell.recordlesson.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.recordlesson.manager.FloatWindowManager;

public class FloatWindowService extends Service {
    private FloatWindowManager mFloatWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mFloatWindowManager = new FloatWindowManager(this);
        mFloatWindowManager.init();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is controlled only through
        // startService and stopService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatWindowManager != null) {
            mFloatWindowManager.release();
            mFloatWindowManager = null;
        }
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        if (!DeviceUtil.isServiceRunning(context, FloatWindowService.class.getName())) {
            context.startService(new Intent(context, FloatWindowService.class));
        }
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }

        if (DeviceUtil.isServiceRunning(context, FloatWindowService.class.getName())) {
            context.stopService(new Intent(context, FloatWindowService.class));
        }
    }
}
