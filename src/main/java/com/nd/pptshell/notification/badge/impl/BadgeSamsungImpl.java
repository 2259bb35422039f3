/*
 * Sets the app's launcher badge number with a single broadcast that carries the count and the
 * package and class of the app's launcher activity. Any exception goes to the caller.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * 三星的角标实现类: the badge-count broadcast.
 */
public class BadgeSamsungImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        // The badge belongs to the activity that starts the app, so its package and class names
        // come from the app's own launch intent.
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        context.sendBroadcast(intent);
    }
}
