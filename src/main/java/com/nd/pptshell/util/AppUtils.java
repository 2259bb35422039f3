/*
 * Holds the application context and main-thread helpers, and tracks activity starts launched from
 * the background until they succeed or time out. startActivityInBackground records each start
 * under a request code, tags the intent with that code, and schedules a fail message six seconds
 * later. When an activity resumes with a matching code, handleWhenActivityResumed removes the
 * record, cancels the pending message and runs the success callback. If the message fires first,
 * sStartFailHandler runs the fail callback. Resume tracking works only when init received the
 * Application, because that is where the lifecycle callback is registered.
 */
package com.nd.pptshell.util;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.ShadowGoAppActivity;
import com.nd.pptshell.SimpleActivityLifecycleCallbacks;
import com.nd.pptshell.callback.Callback0;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：应用相关的工具类
 */
public class AppUtils {

    private static Context sContext;
    private static Thread mUiThread;
    /**
     * Bound to the main looper, so runOnUI posts to the UI thread from any thread, and
     * removeRunOnUI cancels a post that has not run yet.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());


    public static void init(Context context) {
        sContext = context;

        // inOnUIThread compares against this thread, so init must run on the main thread for that
        // check to mean the UI thread.
        mUiThread = Thread.currentThread();

        if (context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks(){
                @Override
                public void onActivityResumed(Activity activity) {
                    handleWhenActivityResumed(activity);
                }
            });
        }
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static AssetManager getAssets() {
        return sContext.getAssets();
    }

    public static Resources getResource() {
        return sContext.getResources();
    }

    public static boolean inOnUIThread(){
        return Thread.currentThread() == mUiThread;
    }

    public static void runOnUI(Runnable r){
        sHandler.post(r);
    }

    public static void removeRunOnUI(Runnable r){
        sHandler.removeCallbacks(r);
    }

    /**
     * Key for both the intent extra and the message data that carry the request code linking a
     * launched activity back to its record.
     */
    private static final String EXTRA_START_REQUEST_CODE = "s1";

    private static class StartRequestBundle {
        String requestCode;
        Callback0 successCallback;
        Callback0 failCallback;

        public StartRequestBundle(String requestCode,  Callback0  successCallback, Callback0 failCallback) {
            this.requestCode = requestCode;
            this.successCallback = successCallback;
            this.failCallback = failCallback;
        }
    }

    /**
     * Pending starts keyed by request code. An entry leaves on success, on timeout when it has a
     * fail callback, or when sending throws.
     */
    private static Map<String, StartRequestBundle> sStartRequestBundleMap = new HashMap<>();

    @UiThread
    public static void bringAppToForeground(Context context, Callback0 successCallback, Callback0 failCallback) {
        boolean isInForeground = App.getApp().isAppInForeground();
        // Only an app in the background is brought forward. In the foreground, success runs at
        // once and failCallback is never called.
        if (!isInForeground) {
            Intent intent = new Intent(context, ShadowGoAppActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityInBackground(context, intent, successCallback, failCallback);
        }else {
            if (successCallback != null) {
                successCallback.call();
            }
        }
    }

    @UiThread
    public static void startActivityInBackground(Context context, Intent intent, Callback0 successCallback, Callback0 failCallback) {
        // The code is the elapsed-time clock in milliseconds, as text. Two starts in the same
        // millisecond share a code, and the later one replaces the earlier one in the map.
        String startRequestCode = "" + SystemClock.elapsedRealtime();
        StartRequestBundle startBundle = new StartRequestBundle(startRequestCode, successCallback, failCallback);

        sStartRequestBundleMap.put(startRequestCode , startBundle);

        intent.putExtra(EXTRA_START_REQUEST_CODE, startRequestCode);
        try {
            Message msg = Message.obtain();
            // Storing the bundle as the message's obj lets removeCallbacksAndMessages(startBundle)
            // cancel exactly this timeout later.
            msg.obj = startBundle;

            Bundle data = new Bundle();
            data.putString(EXTRA_START_REQUEST_CODE, startRequestCode);

            msg.setData(data);
            sStartFailHandler.sendMessageDelayed(msg, 6000);

            // Using the current clock as the PendingIntent request code keeps each start a
            // distinct PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
            // earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    (int)SystemClock.elapsedRealtime(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();
        }catch (Exception e) {
            // A failed send drops the record and its timeout, and neither callback runs.
            sStartRequestBundleMap.remove(startRequestCode);
            sStartFailHandler.removeCallbacksAndMessages(startBundle);
        }
    }

    private static void handleWhenActivityResumed(Activity topActivity) {
        Intent intent = topActivity.getIntent();
        if (intent != null) {
            String startRequestCode = intent.getStringExtra(EXTRA_START_REQUEST_CODE);
            if (!TextUtils.isEmpty(startRequestCode) && sStartRequestBundleMap.containsKey(startRequestCode)) {

                StartRequestBundle startBundle = sStartRequestBundleMap.get(startRequestCode);

                if (startBundle != null) {
                    sStartRequestBundleMap.remove(startRequestCode);
                    sStartFailHandler.removeCallbacksAndMessages(startBundle);

                    if (startBundle.successCallback != null) {
                        startBundle.successCallback.call();
                    }
                }
            }
        }
    }

    private static Handler sStartFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                String startRequestCode = data.getString(EXTRA_START_REQUEST_CODE);

                if (!TextUtils.isEmpty(startRequestCode) && sStartRequestBundleMap.containsKey(startRequestCode)) {
                    StartRequestBundle startBundle = sStartRequestBundleMap.get(startRequestCode);
                    if (startBundle != null && startBundle.failCallback != null) {
                        startBundle.failCallback.call();
                        sStartRequestBundleMap.remove(startRequestCode);
                    }
                }
            }
        }
    };

}
