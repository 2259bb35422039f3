/*
 * Receiver that logs every push event and returns false each time, so under PushDispatcher it
 * never stops later receivers from getting the event.
 */
package com.nd.pptshell.push;

import com.google.gson.Gson;
import com.nd.pptshell.statistics.LogUtils;
import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

public class PushLogger implements IPushReceiver {

    /**
     * Simple class name used as the log tag.
     */
    private final String TAG = PushLogger.class.getSimpleName();

    public boolean onPushDeviceToken(String deviceToken) {
        LogUtils.i(TAG, String.format("onPushDeviceToken(deviceToken:%s)", deviceToken));
        return false;
    }

    @Override
    public boolean onPushMessage(IMPushMessage pushMessage) {
        // A null message is logged as the text "null" instead of being passed to Gson.
        LogUtils.i(TAG, String.format("onPushMessage(pushMessage:%s)",
                pushMessage != null ? new Gson().toJson(pushMessage) : "null"));
        return false;
    }

    @Override
    public boolean onPushStatus(boolean isConnected) {
        LogUtils.i(TAG, String.format("onPushStatus(isConnected:%s)", String.valueOf(isConnected)));
        return false;
    }

    @Override
    public boolean onPushShutdown() {
        LogUtils.i(TAG, "onPushShutdown");
        return false;
    }

}
