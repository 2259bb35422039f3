package com.nd.pptshell.common.view.floatview;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window type for windows drawn over other apps.
 */
public class FloatWindowUtils {

    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
