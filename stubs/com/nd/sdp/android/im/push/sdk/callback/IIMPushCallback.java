// Stand-in for the maker's IM push SDK (not served): a receiver of push events.
package com.nd.sdp.android.im.push.sdk.callback;

public interface IIMPushCallback {
    void onPushDeviceToken(String deviceToken);

    void onPushMessage(IMPushMessage message);

    void onPushStatus(boolean status);

    void onPushShutdown();
}
