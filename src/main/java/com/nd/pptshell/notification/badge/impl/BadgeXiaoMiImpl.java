/*
 * Sets the badge on Xiaomi by attaching a message count to a notification and reposting it.
 * setNotification must come before setNumber, which throws otherwise. setNumber clears the stored
 * notification when it finishes, so each call needs a fresh setNotification.
 */
package com.nd.pptshell.notification.badge.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nd.pptshell.notification.badge.IBadge;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米的角标实现类:
 */
public class BadgeXiaoMiImpl implements IBadge {

    private Notification mNotification;
    private int mNotificationId;

    public BadgeXiaoMiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 角标设置准备
     *
     * @param notification   通知
     * @param notificationId 通知Id
     */
    public void setNotification(Notification notification, int notificationId) {
        this.mNotification = notification;
        this.mNotificationId = notificationId;
    }

    /**
     * @param context 上下文
     * @param number  设置的数量
     * @throws Exception 异常捕获
     */
    @Override
    public void setNumber(Context context, int number) throws Exception {
        if (mNotification == null) {
            throw new RuntimeException("Notification is null,call the setNotification method first.");
        }
        // The notification is posted twice, first with number + 1 and then with number, e.g. 5
        // posts 6 then 5, leaving 5 as the final count.
        setNumberInternal(context, number + 1);
        setNumberInternal(context, number);
        mNotification = null;
    }

    /**
     * @param context 上下文
     * @param number  设置的数量
     * @throws Exception 异常捕获
     */
    private void setNumberInternal(Context context, int number) throws Exception {
        // Reads the extraNotification field and calls its setMessageCount(int) by reflection; if
        // either is missing, the reflective exception propagates to the caller.
        Field field = mNotification.getClass().getDeclaredField("extraNotification");
        Object extraNotification = field.get(mNotification);
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, number);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the notification already shown rather than
        // adding a second one.
        notificationManager.notify(mNotificationId, mNotification);
    }
}
