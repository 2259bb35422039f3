package com.nd.pptshell.notification;

import android.app.NotificationChannel;
import android.content.Context;

/**
 * 通知渠道构造者描述对象：
 */
public interface ChannelCreator {

    /**
     * 创建或检测通知渠道
     *
     * @param context     上下文对象
     * @param channelId   用于标识通知渠道Id
     * @param channelName 通知渠道名称
     * @param description 通知渠道描述
     * @return 返回NotificationChannel
     */
    NotificationChannel create(Context context, String channelId, String channelName,
                               String description);
}
