/*
 * Starts activities with FLAG_ACTIVITY_REORDER_TO_FRONT so an existing instance moves to the top
 * of its task, marking each such intent with a boolean extra that isRecorderIntent reads back.
 * Below Android 6.0 the receiving activity can pass its intent to bringFocusToActivityIfNeeded,
 * which briefly starts a transparent activity after a delay to give focus back.
 * finishAllKeepHomeAndMainActivity clears the activity stack through ActivityStack except for the
 * two home activities.
 */
package com.nd.pptshell.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.QuickFinishTransparentActivity;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.newui.MainNewActivity;

public class ReorderActivityHelper {
    /**
     * Extra key that marks intents built by getReorderIntent.
     */
    private static final String REORDER_TO_FRONT = "reorder_to_front";

    /**
     * 重排 Activity
     *
     * @param context 上下文
     * @param cls     要重新排到栈顶的Activity class
     */
    public static void reorderActivityToFront(Context context, Bundle extras, Class<?> cls) {
        // A null context or class fails fast; a null extras bundle is allowed and simply not
        // added.
        if (context == null || cls == null) {
            throw new IllegalArgumentException("context and cls must not be null.");
        }
        Intent intent = getReorderIntent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * 结束所有的 Activity，保留 {@link HomeTabContainerActivity} 和 {@link MainNewActivity}
     */
    public static void finishAllKeepHomeAndMainActivity() {
        Class<?>[] keepCls = {
                HomeTabContainerActivity.class,
                MainNewActivity.class};
        // Every activity in ActivityStack except instances of the listed classes is finished.
        ActivityStack.getInstance().finishAndKeepActivity(keepCls);
    }

    /**
     * 获取重排 Intent
     *
     * @param context 上下文
     * @param cls     要重新排到栈顶的Activity class
     */
    public static Intent getReorderIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(REORDER_TO_FRONT, true);
        int flagActivityReorderToFront = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        // The flag moves an existing instance forward instead of creating a new one.
        intent.addFlags(flagActivityReorderToFront);
        return intent;
    }

    /**
     * 判断是否是由 {@link #getReorderIntent(Context, Class)} 生成的 Intent
     *
     * @param intent 来源intent
     */
    public static boolean isRecorderIntent(Intent intent) {
        if (intent != null) {
            // The extra defaults to false, so plain intents are not reported as reorder intents.
            return intent.getBooleanExtra(REORDER_TO_FRONT, false);
        } else {
            return false;
        }
    }

    /**
     * Android 6.0 以下，对带 REORDER_TO_FRONT flag 的 Intent，
     * 延迟启动一个透明的 Activity，让当前 Activity 重新获得焦点
     */
    public static void bringFocusToActivityIfNeeded(final Activity activity, final Intent intent) {
            // Checks the flag itself, not the extra, so any reorder-to-front intent qualifies.
            boolean isReorderToFront = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
            // Runs only below API 23; on later versions the method does nothing.
            if (isReorderToFront && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final int delayMillis = 200;
                // new Handler() binds to the calling thread's looper, so this must be called on a
                // thread with a looper, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent trickIntent = new Intent(activity, QuickFinishTransparentActivity.class);
                        // NEW_TASK is added to the transparent activity's intent before it is
                        // started.
                        trickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(trickIntent);
                        // Zero animations keep the transparent activity's open from showing.
                        activity.overridePendingTransition(0, 0);
                    }
                }, delayMillis);
            }
    }
}
