/*
 * Singleton entry point that starts and stops the underlying PushSdk and passes its events on to
 * IIMPushCallback instances. start checks its arguments, fills the callback list from the app's
 * manifest meta-data when the list is empty, and then registers the single ProxyPushCallback with
 * PushSdk. The proxy turns each SDK call into a Message on a handler bound to the main looper.
 * That handler calls the matching dispatch method, which invokes every registered callback in list
 * order. The callback list and the handler are the state that start, the proxy and the dispatch
 * methods share.
 */
package com.nd.pptshell.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.nd.adhoc.push.PushSdk;
import com.nd.sdp.adhoc.push.IPushSdkCallback;
import com.nd.sdp.android.im.push.sdk.callback.IIMPushCallback;
import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public enum PptPushSdk {
    INSTANCE();
    private static final String TAG = "PptPushSdk";
    // meta-data value marking a key as the class name of an IIMPushCallback
    private static final String IMPUSH_MEATDATA_KEY_CLASS = "im-push-callback";
    /**
     * The one proxy handed to PushSdk on every start call, so all SDK events arrive through it.
     */
    private IPushSdkCallback mSdkCallback = new ProxyPushCallback();



    /**
     * Filled only by parsePushCallBack and never cleared. Copy-on-write lets the dispatch loops
     * iterate a snapshot even if start adds callbacks at the same moment.
     */
    private CopyOnWriteArrayList<IIMPushCallback> mIMPushCallbacks = new CopyOnWriteArrayList<IIMPushCallback>();


    /**
     * Values for Message.what, pairing each proxy method with its dispatch method in the handler
     * below.
     */
    private static final int ON_PUSH_DEVICE_TOKEN = 0;
    private static final int ON_PUSH_MESSAGE = 1;
    private static final int ON_PUSH_STATUS = 2;
    private static final int ON_PUSH_SHUTDONW = 3;

    /**
     * Bound to the main looper, so every dispatch method and every IIMPushCallback runs on the
     * main thread, in the order the proxy queued the events, whatever thread the SDK calls from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ON_PUSH_DEVICE_TOKEN:
                    dispatchOnPushDeviceToken( (String)msg.obj);
                    break;
                case ON_PUSH_MESSAGE:
                    dispatchOnPushMessage((IMPushMessage)msg.obj);
                    break;
                case ON_PUSH_STATUS:
                    // msg.obj holds the Boolean that onPushStatus autoboxed, and the cast unboxes
                    // it again.
                    dispatchOnPushStatus( (boolean)msg.obj );
                    break;
                case ON_PUSH_SHUTDONW:
                    dispatchOnPushShutdown();
                    break;
                default:
                    break;
            }
        }
    };

    private PptPushSdk() {

    }

    /**
     * Scans the app's own manifest meta-data for entries whose value is the string
     * "im-push-callback" and treats each such entry's name as a class to instantiate. For example,
     * an entry named com.nd.pptshell.push.PushDispatcher with that value adds a new PushDispatcher
     * to the list.
     */
    private void parseConfigFromMetaData(Context ctx) {
        if (null != ctx) {
            PackageManager localPackageManager = ctx.getPackageManager();
            try {
                ApplicationInfo ai = localPackageManager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                // An app that declares no meta-data registers no callbacks, and start still goes
                // on to start the SDK.
                if (null == metaData) {
                    return;
                }
                Set<String> allkeys = metaData.keySet();
                for (String keyname : allkeys) {
                    Object obj = metaData.get(keyname);
                    // Entries with non-string values, such as integers or booleans, are ignored.
                    if (null != obj && obj instanceof String) {
                        if (IMPUSH_MEATDATA_KEY_CLASS.equals(obj)) {
                            parsePushCallBack(keyname);
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each registered class needs a no-arg constructor that newInstance can reach; otherwise the
     * exceptions caught below are printed and that class is skipped. A class that is not an
     * IIMPushCallback fails the cast with a ClassCastException, which is not caught here.
     */
    private void parsePushCallBack(String className) {
        try {
            Class<?> cls = Class.forName(className);
            IIMPushCallback callback = (IIMPushCallback) cls.newInstance();
            mIMPushCallbacks.add(callback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null context, a non-empty appId and ip, and a port of zero or more; on
     * failure it only logs and never contacts PushSdk. appKey is passed through without a check.
     */
    public void start(Context ctx, String appId, String appKey,
                      String ip, int port) {
        if (null == ctx || TextUtils.isEmpty(appId) || TextUtils.isEmpty(ip) || port < 0) {
            Log.w(TAG, "start failed ");
            return;
        }
        // Meta-data is read only while no callback is registered, so repeated starts do not add
        // duplicate instances. If the first read found none, every later start reads it again.
        if (mIMPushCallbacks.isEmpty()) {
            parseConfigFromMetaData(ctx);
        }

        PushSdk.getInstance().startPushSdk(ctx, appId, appKey, ip, port, mSdkCallback);
    }

    /**
     * Leaves the callback list as it is, so a later start reuses the same instances without
     * rereading meta-data.
     */
    public void stop() {
        PushSdk.getInstance().stop();
    }


    /**
     * Binder stub whose methods only convert the SDK's arguments and queue them for the
     * main-thread handler; none of them calls the callbacks directly.
     */
    private class ProxyPushCallback extends IPushSdkCallback.Stub {


        @Override
        public void onPushDeviceToken(String token) throws RemoteException {
            Log.i(TAG, "push token  " + token);
            Message msg = Message.obtain();
            msg.what = ON_PUSH_DEVICE_TOKEN;
            msg.obj = token;
            mHandler.sendMessage(msg);
        }

        @Override
        public byte[] onPushMessage(String appId, int messageType, byte[] content, long messageId, long messageTime, byte[] extraData, String[]
                extraKeys, String[] extraValues) throws RemoteException {

            // Keys and values are paired by index, so extraValues must be at least as long as
            // extraKeys. A repeated key keeps its last value: keys ["a","a"] with values ["1","2"]
            // yield {a=2}.
            Map<String, String> extraFields = new HashMap<>();
            for (int i = 0; i < extraKeys.length; ++i) {
               extraFields.put(extraKeys[i], extraValues[i]);
            }

            // Both the content and extraData bytes are decoded as UTF-8 text before the
            // IMPushMessage is built.
            Charset charset = Charset.forName("utf-8");
            IMPushMessage msg = new IMPushMessage(appId, messageType, new String(content, charset), new String(extraData, charset), messageId, messageTime,
                    extraFields);
            Message m = Message.obtain();
            m.what = ON_PUSH_MESSAGE;
            m.obj = msg;
            mHandler.sendMessage(m);
            // An empty array is always the reply returned to the SDK for a delivered message.
            return new byte[]{};
        }

        @Override
        public void onPushUpstreamSent(String traceId, int resultCode) throws RemoteException {
            //暂不处理
        }

        @Override
        public void onPushStatus(boolean status) throws RemoteException {
            if (status) {
                Log.i(TAG,"push connected ");
            } else {
                Log.i(TAG,"push disconnected !!! ");
            }
            Message m = Message.obtain();
            m.what = ON_PUSH_STATUS;
            m.obj = status;
            mHandler.sendMessage(m);
        }

        @Override
        public void onPushShutdown() throws RemoteException {
            Log.i(TAG,"push shutdown");
            // Shutdown carries no payload, so an empty message with only the what code is enough.
            mHandler.sendEmptyMessage(ON_PUSH_SHUTDONW);
        }
    }

    /**
     * Each dispatch method runs on the main thread and calls the callbacks in the order they were
     * registered. An exception from one callback leaves the loop, so later callbacks miss that
     * event.
     */
    private void dispatchOnPushDeviceToken(String deviceToken) {
        for (IIMPushCallback callback : mIMPushCallbacks) {
            callback.onPushDeviceToken(deviceToken);
        }
    }

    private void dispatchOnPushMessage(IMPushMessage msg) {
        // Logs the full decoded content and extraData of each message before any callback sees it.
        Log.i(TAG,String.format("get push msg , appid = %s, messageType = %s, content = %s, messageId = %s, messageTime = %s, extraData = %s",
                msg.appId, msg.messageType, msg.content, msg.messageId, msg.messageTime, msg.extraData));
        for (IIMPushCallback callback : mIMPushCallbacks) {
            callback.onPushMessage(msg);
        }
    }

    private void dispatchOnPushStatus(boolean status) {
        for (IIMPushCallback callback : mIMPushCallbacks) {
            callback.onPushStatus(status);
        }
    }

    private void dispatchOnPushShutdown() {
        for (IIMPushCallback callback : mIMPushCallbacks) {
            callback.onPushShutdown();
        }
    }

}
