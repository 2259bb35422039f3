/*
 * Builds the ongoing notification that a service shows while it runs in the foreground, and starts
 * the service with it on Android O and later. makeServiceNotification fetches a NotificationConfig
 * from the app's own label and icon. buildNotification creates the low-importance channel if it is
 * missing and assembles the notification. getResText turns the label resource into text without
 * throwing. Below Android O nothing is done.
 */
package com.nd.pptshell.commonsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.app.PendingIntent;

/**
 * The notification that keeps the app's services in the foreground from Android O on.
 */
public class ServiceNotificationUtils {

    /**
     * A fixed id, so each startForeground call updates the same notification rather than adding
     * another one.
     */
    public static final int SERVICE_NOTIFICATION_ID = 0x1100;
    public static final String SERVICE_CHANNEL_ID = "pptshell_service";

    public static class NotificationConfig {
        public int notificationId;
        public String channelId;
        /** string resource of the channel name (the app name) */
        public int channelNameRes;
        public int iconRes;
    }

    public static NotificationConfig fetchNotificationConfig(Context context) {
        NotificationConfig config = new NotificationConfig();
        config.notificationId = SERVICE_NOTIFICATION_ID;
        config.channelId = SERVICE_CHANNEL_ID;
        // labelRes is 0 when the app label is a plain string rather than a resource, and
        // getResText then gives an empty name.
        config.channelNameRes = context.getApplicationInfo().labelRes;
        config.iconRes = context.getApplicationInfo().icon;
        return config;
    }

    /** Text of a string resource, "" when there is none. */
    public static String getResText(Context context, int resId) {
        // Id 0 is never a valid resource, so this returns the empty string at once instead of
        // looking it up.
        if (resId == 0) {
            return "";
        }
        // A missing resource or any other lookup failure is caught and yields the empty string, so
        // building the notification never fails on the title.
        try {
            CharSequence text = context.getText(resId);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The service notification; its tap opens the app. */
    public static Notification buildNotification(Context context, NotificationConfig config) {
        String name = getResText(context, config.channelNameRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only once. Later calls find it and keep its first name and
            // importance. An empty app name falls back to the channel id as the visible channel
            // name.
            if (nm != null && nm.getNotificationChannel(config.channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(config.channelId,
                        name.length() == 0 ? config.channelId : name, NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.channelId)
                .setSmallIcon(config.iconRes)
                .setContentTitle(name)
                .setOngoing(true);
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity gets no tap action. The notification is still built.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    /** Puts the service in the foreground with the service notification (Android O and later). */
    public static void makeServiceNotification(Service service) {
        // Before Android O the service is not put in the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationConfig config = fetchNotificationConfig(service);
            service.startForeground(config.notificationId, buildNotification(service, config));
        }
    }
}
