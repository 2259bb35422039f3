/*
 * Sets the launcher badge by calling a badge content provider's setAppBadgeCount method with only
 * the count in its extras.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * OPPO的角标实现类: the launcher's badge provider.
 */
public class BadgeOppoImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", number);
        // Errors from the provider call leave setNumber as exceptions for the caller.
        context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
    }
}
