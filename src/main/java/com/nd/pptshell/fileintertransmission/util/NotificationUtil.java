/*
 * Posts one system notification that a file is waiting to be received. Tapping it opens the
 * transfer list with an extra marking that the open came from the notification. The notification
 * uses the file-transfer channel, maximum priority and the default sound, vibration and lights,
 * and it cancels itself when tapped.
 */
package com.nd.pptshell.fileintertransmission.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.util.NotificationCompatUtils;

public class NotificationUtil {
    public static void showReceiveNotification(String title){

        Intent resultIntent;
        // The tap target is chosen when the notification is posted. A PC without file-transfer
        // support also leads to the transfer list, which stands for the older transfer page.
        if(!FileTransferUtil.isSupportFileTransferForPc()){
            resultIntent = new Intent(App.context(), FileTransferListActivity.class);
        }else{
            resultIntent = new Intent(App.context(), FileTransferListActivity.class);
        }

        // SINGLE_TOP lets a list already on top receive the intent instead of a new copy being
        // stacked.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("operate_from", "operate_from_notification");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each post.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                App.context(),
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder mBuilder = NotificationCompatUtils.getNotificationBuilder(App.context(), true,
                NotificationCompatUtils.Channel.FILE_TRANSFER);
        mBuilder.setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(App.context().getResources(), R.drawable.icon))
                .setTicker(title)
                .setContentTitle(App.context().getString(R.string.ppt101_app_name))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent);

        // Falls back to a generic text when no title is given.
        if(TextUtils.isEmpty(title)){
            mBuilder.setContentText(App.context().getString(R.string.file_transfer_a_new_file_to_be_received));
        }else{
            mBuilder.setContentText(title);
        }

        Notification notification = mBuilder.build();
        // A fixed id, so each new post replaces the previous notification instead of adding
        // another.
        int mNotificationId = 0x1001;
        NotificationManager mNotifyMgr =
                (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, notification);
    }
}
