package com.nd.pptshell.ai.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The permissions speech recognition needs.
 */
public class PermissionUtil {

    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /** True when any of them is not granted. */
    public static boolean lacksPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
