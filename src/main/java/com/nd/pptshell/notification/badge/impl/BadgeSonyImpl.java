/*
 * Updates the badge that Sony home launchers show for this app's launch activity. setNumber
 * resolves the launch component. It then writes the count through the launcher's badge content
 * provider when that provider is installed, and otherwise sends the update-badge broadcast.
 * Provider inserts run asynchronously on the main thread, through an AsyncQueryHandler cached in
 * the instance, and synchronously on any other thread.
 */
package com.nd.pptshell.notification.badge.impl;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import com.nd.pptshell.notification.badge.IBadge;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Sony的角标实现类:
 */
public class BadgeSonyImpl implements IBadge {

    /**
     * Created on the first main-thread insert and reused by later calls on the same instance;
     * BadgeManager creates a new instance for each call.
     */
    private AsyncQueryHandler mQueryHandler;

    public BadgeSonyImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param context 上下文
     * @param number  设置的数量
     * @throws Exception 异常捕获
     */
    @Override
    public void setNumber(Context context, int number) throws Exception {
        // Requires the app to declare a launcher activity; without one, the launch intent is null
        // and getComponent below throws.
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = launchIntent.getComponent();
        if (isBadgeContentProviderExists(context)) {
            setNumberByContentProvider(context, number, componentName);
        } else {
            setNumberByBroadcast(context, number, componentName);
        }
    }

    private void setNumberByBroadcast(Context context, int number, ComponentName componentName) throws Exception {
        Intent localIntent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", componentName
                .getPackageName());
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", componentName
                .getClassName());
        // The count is sent as text, and SHOW_MESSAGE is false for 0 or less, e.g. 0 asks the
        // launcher to hide the badge and 3 shows "3".
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(number));
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", number > 0);
        context.sendBroadcast(localIntent);
    }

    private void setNumberByContentProvider(Context context, int number, ComponentName componentName) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("badge_count", number);
        contentValues.put("package_name", componentName.getPackageName());
        contentValues.put("activity_name", componentName.getClassName());

        Uri BADGE_CONTENT_URI = Uri.parse("content://com.sonymobile.home.resourceprovider/badge");
        // 主线程中异步插入，避免阻塞界面
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mQueryHandler == null) {
                mQueryHandler = new AsyncQueryHandler(context.getApplicationContext().getContentResolver()) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }
                };
            }
            // Token 0 and a null cookie are passed and no completion callback is overridden, so
            // the insert result is ignored.
            mQueryHandler.startInsert(0, null, BADGE_CONTENT_URI, contentValues);
        } else {
            context.getApplicationContext().getContentResolver().insert(BADGE_CONTENT_URI, contentValues);
        }
    }

    private boolean isBadgeContentProviderExists(Context context) {
        // Flags of 0 are used because only whether the provider authority resolves matters here.
        ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider("com.sonymobile.home.resourceprovider", 0);
        if (providerInfo != null) {
            return true;
        }
        return false;
    }
}
