// Stand-in for the maker's push SDK (not served; push is not rebuilt): no push server is reached. Starting reports
// the connection up, deliver() hands a message to the app as the service would and keeps it (the notice host's
// stand-in lists the pushed notices), and stop() reports the shutdown.
package com.nd.adhoc.push;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.adhoc.push.IPushSdkCallback;

import java.util.ArrayList;
import java.util.List;

public class PushSdk {
    private static final PushSdk INSTANCE = new PushSdk();
    private final List<String> mDelivered = new ArrayList<>();
    private IPushSdkCallback mCallback;

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void startPushSdk(Context context, String appId, String appKey, String ip, int port, IPushSdkCallback callback) {
        mCallback = callback;
        try {
            callback.onPushStatus(true);
        } catch (RemoteException ignored) {
        }
    }

    /** Delivers a push message to the started client; false when none is started. */
    public synchronized boolean deliver(String appId, int messageType, String content) {
        if (mCallback == null) {
            return false;
        }
        try {
            mCallback.onPushMessage(appId, messageType, content.getBytes("UTF-8"), System.nanoTime(),
                    System.currentTimeMillis(), new byte[0], new String[0], new String[0]);
            mDelivered.add(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The contents of the messages delivered so far, oldest first. */
    public synchronized List<String> delivered() {
        return new ArrayList<>(mDelivered);
    }

    public synchronized void stop() {
        if (mCallback != null) {
            try {
                mCallback.onPushShutdown();
            } catch (RemoteException ignored) {
            }
            mCallback = null;
        }
    }
}
