/*
 * Sets the app's launcher badge number by calling a method on a launcher content provider. The
 * count and the launcher activity are passed in a Bundle, and errors go to the caller.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * 中兴的角标实现类: the launcher's unread-badge provider.
 */
public class BadgeZTEImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", number);
        // flattenToString joins the package and class into a single string, with "/" between them.
        extra.putString("app_badge_component_name", componentName.flattenToString());
        context.getContentResolver().call(Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"),
                "setAppUnreadCount", null, extra);
    }
}
