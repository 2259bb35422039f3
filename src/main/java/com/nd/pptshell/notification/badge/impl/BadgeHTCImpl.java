/*
 * Sets the app's launcher badge with two broadcasts carrying the same count. One names the launch
 * activity by its flattened component, the other names only the package.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * HTC的角标实现类: the launcher's notification broadcasts.
 */
public class BadgeHTCImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        // Any failure here, such as a package with no launch activity, leaves setNumber as an
        // exception for the caller to handle.
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Intent notification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        notification.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString());
        notification.putExtra("com.htc.launcher.extra.COUNT", number);
        context.sendBroadcast(notification);
        Intent shortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        shortcut.putExtra("packagename", componentName.getPackageName());
        shortcut.putExtra("count", number);
        context.sendBroadcast(shortcut);
    }
}
