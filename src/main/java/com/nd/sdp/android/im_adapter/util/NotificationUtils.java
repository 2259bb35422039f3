/*
 * Returns the notification channel with the given id on Android 8.0 and later. If no such channel
 * exists yet, it creates and registers a silent, default-importance channel whose name comes from
 * a string resource.
 */
package com.nd.sdp.android.im_adapter.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.nd.sdp.android.im_adapter.android_o.R;

public class NotificationUtils {

    /**
     * 8.0 创建默认channel
     *
     * @param channelId
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createDefaultChannel(String channelId, Context context) {
        // Without a notification manager nothing can be looked up or registered, so the caller
        // gets null.
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyManager == null) {
            return null;
        }
        String channelName = context.getResources().getString(R.string.im_adapter_android_o_other_channel_name);
        NotificationChannel defChannel = mNotifyManager.getNotificationChannel(channelId);
        // An existing channel is returned as it is, so the silencing below only takes effect the
        // first time an id is registered.
        if (defChannel == null) {
            defChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            //禁止声音和震动
            defChannel.setSound(null, null);
            defChannel.enableLights(false);
            defChannel.enableVibration(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            mNotifyManager.createNotificationChannel(defChannel);
        }
        return defChannel;
    }
}
