/*
 * Only onPushMessage does work; the token, status and shutdown callbacks return false. A message
 * whose content parses as a JSON object is taken as a notice. The stored unread count goes up by
 * one, the notification and badge show that new count, and only then is the event posted.
 */
package com.nd.pptshell.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.event.NoticeEvent;
import com.nd.pptshell.global.PptComponent;
import com.nd.pptshell.notification.DefaultChannelCreator;
import com.nd.pptshell.notification.GoPageActivity;
import com.nd.pptshell.notification.badge.BadgeManager;
import com.nd.pptshell.push.IPushReceiver;
import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the pushed notices (JSON with a title and content): each one adds to the unread count, shows
 * a notification of its title and content (its tap opens the home page through GoPageActivity, the
 * launcher badge shows the unread count) and is posted as a NoticeEvent, on which the home page shows
 * its badge.
 */
public class NoticePushReceiver implements IPushReceiver {
    private static final String CHANNEL_ID = "notice";
    private static final String HOME_PAGE = "cmp://com.nd.pptshell.ppt101android/" + PptComponent.PAGE_MAIN;

    @Override
    public boolean onPushDeviceToken(String deviceToken) {
        return false;
    }

    @Override
    public boolean onPushMessage(IMPushMessage pushMessage) {
        // Uses the application context because the receiver is not handed one; if there is none
        // yet, the message is refused.
        Context context = App.context();
        if (pushMessage == null || context == null) {
            // Returning false leaves the message unhandled here.
            return false;
        }
        JSONObject notice;
        try {
            notice = new JSONObject(pushMessage.content);
        } catch (JSONException e) {
            return false; // not a notice
        }
        // Read, add one, write: 3 unread becomes 4, and that 4 is the number the notification and
        // the badge show.
        int unread = NoticeHelper.getUnReadMsgCount(context) + 1;
        NoticeHelper.setUnReadMsgCount(context, unread);
        showNotification(context, pushMessage, notice, unread);
        EventBus.getDefault().post(new NoticeEvent(pushMessage));
        return true;
    }

    private void showNotification(Context context, IMPushMessage pushMessage, JSONObject notice, int unread) {
        String channel = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0, so older versions build the notification
            // without one.
            new DefaultChannelCreator().create(context, CHANNEL_ID, channel, channel);
        }
        // The message id, cut to an int, serves as both the PendingIntent request code and the
        // notification id. A repeated id therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its intent.
        int id = (int) pushMessage.messageId;
        Intent tap = new Intent(context, GoPageActivity.class).putExtra("uri", HOME_PAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notice.optString("title"))
                .setContentText(notice.optString("content"))
                .setNumber(unread)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // Badge errors are caught here so that they cannot stop the NoticeEvent from being posted.
        try {
            BadgeManager.setBadgeNumber(context, unread, notification, id);
        } catch (Exception e) {
            // the phone's launcher takes no badge
        }
    }

    @Override
    public boolean onPushStatus(boolean isConnected) {
        return false;
    }

    @Override
    public boolean onPushShutdown() {
        return false;
    }
}
