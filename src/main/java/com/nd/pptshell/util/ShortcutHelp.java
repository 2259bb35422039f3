/*
 * Creates and looks up launcher shortcuts whose id and short label are both the given name, so
 * hasShortCut finds a shortcut by that name.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Launcher shortcuts to a screen of the app, named (and identified) by their label.
 */
public class ShortcutHelp {

    public static boolean hasShortCut(Context context, String name) {
        // Before API 25 there is no ShortcutManager, so the answer there is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm != null) {
                for (ShortcutInfo info : sm.getPinnedShortcuts()) {
                    if (name.equals(info.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Asks the launcher to pin a shortcut that opens the activity. */
    public static boolean createShortCut(Context context, Class<?> activity, String name) {
        Intent intent = new Intent(context, activity);
        // An action is set because a shortcut's intent must carry one.
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        // The result only says whether the request was passed to the launcher, not whether the
        // user pinned it; the null callback means no confirmation comes back.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
