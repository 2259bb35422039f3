package com.nd.pptshell.util;

import android.os.Build;

/**
 * Status bar tinting support of the running system.
 */
public class SystemBarTintManager {

    /** Translucent system bars exist from KitKat (API 19) on. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
