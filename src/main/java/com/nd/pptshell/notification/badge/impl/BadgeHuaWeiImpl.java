/*
 * Sets the launcher badge by calling the launcher's badge content provider with the launch
 * activity's package, class and count.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.pptshell.notification.badge.IBadge;

/**
 * 华为的角标实现类: the launcher's badge provider.
 */
public class BadgeHuaWeiImpl implements IBadge {

    @Override
    public void setNumber(Context context, int number) throws Exception {
        // The badge attaches to the launch activity; a failure to find it or to reach the provider
        // comes out of setNumber as an exception.
        ComponentName componentName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Bundle extra = new Bundle();
        extra.putString("package", componentName.getPackageName());
        extra.putString("class", componentName.getClassName());
        extra.putInt("badgenumber", number);
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }
}
