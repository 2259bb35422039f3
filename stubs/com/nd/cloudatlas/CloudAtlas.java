// Stand-in for the maker's CloudAtlas analytics SDK (not served; analytics is not rebuilt): events are written to
// logcat only.
package com.nd.cloudatlas;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CloudAtlas {
    private static final String TAG = "CloudAtlas";
    private static boolean sLog;
    private static String sChannel;
    private static String sUser;
    private static CloudAtlasErrorCallback sErrorCallback;

    public static void init(Context context, boolean debug) {
    }

    public static void setChannelId(String channel) {
        sChannel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        sLog = enabled;
    }

    public static void setErrorCallback(CloudAtlasErrorCallback callback) {
        sErrorCallback = callback;
    }

    public static void addExceptionHandler() {
    }

    public static void registerLifecycleHelper() {
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> data) {
        if (sLog) {
            Log.d(TAG, "event " + eventId + (data == null ? "" : " " + data) + " user=" + sUser);
        }
    }

    public static void reportError(String message) {
        Log.w(TAG, "error " + message);
    }

    public static void onProfileSignIn(String uid) {
        sUser = uid;
    }

    public static void onProfileSignOff() {
        sUser = null;
    }
}
