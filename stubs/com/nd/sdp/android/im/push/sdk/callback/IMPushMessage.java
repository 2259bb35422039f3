// Stand-in for the maker's IM push SDK (not served): one push message.
package com.nd.sdp.android.im.push.sdk.callback;

import java.util.Map;

public class IMPushMessage {
    public final String appId;
    public final int messageType;
    public final String content;
    public final String extraData;
    public final long messageId;
    public final long messageTime;
    public final Map<String, String> extraFields;

    public IMPushMessage(String appId, int messageType, String content, String extraData, long messageId, long messageTime,
                         Map<String, String> extraFields) {
        this.appId = appId;
        this.messageType = messageType;
        this.content = content;
        this.extraData = extraData;
        this.messageId = messageId;
        this.messageTime = messageTime;
        this.extraFields = extraFields;
    }
}
