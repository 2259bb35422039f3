// Stand-in for the maker's device-info helper (not served).
package com.nd.smartcan.commons.util.system;

import android.os.Build;

public class SystemInfoUtil {
    public static String getModel() {
        return Build.MODEL;
    }
}
