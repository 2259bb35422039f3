package com.nd.pptshell.tools.screenprojection.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that the casting float window needs.
 */
public class FloatWindowPermissionUtil {

    /** Makers whose devices need their own guidance, by Build.MANUFACTURER. */
    public enum Manufacturer {
        VIVO("vivo"),
        OPPO("OPPO"),
        XIAOMI("Xiaomi"),
        HUAWEI("HUAWEI");

        private final String value;

        Manufacturer(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Whether the app may show windows over other apps. */
    public static boolean getAppAlertWindowOps(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants the overlay permission to this app. */
    public static void gotoPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
