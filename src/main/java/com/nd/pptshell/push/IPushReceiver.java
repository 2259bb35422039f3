/*
 * Receivers of push events. Each method returns whether the event was consumed; PushDispatcher
 * stops passing an event on once a receiver returns true.
 */
package com.nd.pptshell.push;

import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

public interface IPushReceiver {
    boolean onPushDeviceToken(String deviceToken);

    /**
    *
    * @param pushMessage
    *            消息满足的条件appId
    *            ,目标消息ID,messageType,content(根据收到的消息中的content或messageType做特殊的处理)
    *            ,messageId
    *            ,messageTime,extraData自定义的字段(如果需要对临界数据进行解析,所有的字段都有)
    */
    boolean onPushMessage(IMPushMessage pushMessage);

    boolean onPushStatus(boolean isConnected);

    boolean onPushShutdown();

}
