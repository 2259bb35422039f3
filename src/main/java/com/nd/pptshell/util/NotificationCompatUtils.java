/*
 * Builds notification builders that work on all API levels, registering a notification channel on
 * Android 8.0 and later before creating the builder with that channel's id. Each Channel constant
 * pairs a fixed channel id with a string resource for its visible name. getChannelName appends a
 * status to the two update channels so their names read differently.
 */
package com.nd.pptshell.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nd.pptshell.R;

/**
 * Notification兼容
 */
public class NotificationCompatUtils {

    @Deprecated
    public static NotificationCompat.Builder getNotificationBuilder(Context context, boolean important, Channel channel) {
        NotificationCompat.Builder mBuilder = null;
        // A null context yields a null builder rather than an exception, so callers must check the
        // result.
        if (context == null) {
            return mBuilder;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The important flag selects high importance; otherwise the channel gets low
            // importance.
            int importance = important ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channel.id, getChannelName(context, channel), importance);
            //推送消息不要震动（未验证）
            notificationChannel.enableVibration(false);
            // A one-element pattern of zero, together with disabled vibration, keeps the channel
            // from vibrating.
            notificationChannel.setVibrationPattern(new long[]{0});
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(context, channel.id);
        } else {
            // On older releases the builder is created without a channel, and the important flag
            // has no effect.
            mBuilder = new NotificationCompat.Builder(context);
        }
        return mBuilder;
    }

    private static String getChannelName(Context context, Channel channel) {
        String name = "";
        if (channel == null) {
            return name;
        }

        name = context.getString(channel.nameId);

        switch (channel) {
            case APP_UPDATE_DOWNLOADING:
                // For example, a base name N becomes N(x), where x is the updating string.
                name = String.format("%s(%s)", name, context.getString(R.string.updating));//下载中
                break;
            case APP_UPDATE_DOWNLOAD_COMPLETED:
                name = String.format("%s(%s)", name, context.getString(R.string.update_complete));//下载完成
                break;
            default:
        }

        return name;
    }

    /**
     * The ids are distinct, so each constant maps to its own system channel; the two update
     * entries share a name resource and differ only by the suffix that getChannelName adds.
     */
    public enum Channel {
        /**
         * 文件传输
         */
        FILE_TRANSFER("101ppt_file_transfer", R.string.homepage_transfer_ppt),
        /**
         * APP更新下载中
         */
        APP_UPDATE_DOWNLOADING("101ppt_app_downloading", R.string.setting_app_update),
        /**
         * APP更新下载完成
         */
        APP_UPDATE_DOWNLOAD_COMPLETED("101ppt_app_download_completed", R.string.setting_app_update),
        /**
         * 通知消息
         */
        NOTICE("101ppt_notice", R.string.notice_service_name);

        /**
         * id
         */
        public String id;

        /**
         * channelName 的字符串资源id
         */
        public int nameId;

        Channel(String id, int nameId) {
            this.id = id;
            this.nameId = nameId;
        }
    }
}
