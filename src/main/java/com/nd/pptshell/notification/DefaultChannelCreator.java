/*
 * Returns a notification channel for the given id. It reuses the channel already registered under
 * that id unless none exists or its name differs from the one requested. In those cases it
 * registers a new high-importance channel with no sound, lights or vibration.
 */
package com.nd.pptshell.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Channel实现类:
 */

public class DefaultChannelCreator implements ChannelCreator {

    public DefaultChannelCreator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Needs API 26 or higher; the annotation only silences lint, so callers must check the SDK
     * level before calling.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationChannel create(Context context, String channelId, String channelName,
                                      String description) {
        NotificationManager notifyManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel oldChannel = notifyManager.getNotificationChannel(channelId);
        // A name mismatch triggers re-registration, e.g. a stored name "Alerts" against a
        // requested "Notices" rebuilds the channel under the same id.
        if ((oldChannel == null) || (!channelName.equals(oldChannel.getName()))) {
            NotificationChannel newChannel
                    = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            newChannel.setDescription(description);
            newChannel.setSound(null, null);
            newChannel.enableLights(false);
            newChannel.enableVibration(false);
            notifyManager.createNotificationChannel(newChannel);
            return newChannel;
        }
        return oldChannel;
    }

}
