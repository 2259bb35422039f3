/*
 * Sets the app's launcher badge number with a broadcast to the launcher. The broadcast names the
 * app's launcher activity by package and class and gives the count under its own extra keys.
 * Failures go to the caller.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * vivo的角标实现类: a broadcast to the launcher.
 */
public class BadgeVivoImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        // The launcher activity's component comes from the app's own launch intent.
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", componentName.getPackageName());
        intent.putExtra("className", componentName.getClassName());
        intent.putExtra("notificationNum", number);
        context.sendBroadcast(intent);
    }
}
