// Stand-in for the app factory's dynamic-module helpers (not served): the split module of a component and
// whether it is installed.
package com.nd.smartcan.appfactory.dynamicModule;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Arrays;

public class DynamicModuleUtils {
    /** "com.nd.sdp.some-component" -> "com_nd_sdp_some_component". */
    public static String componentId2ModuleName(String componentId) {
        return componentId.replaceAll("[^A-Za-z0-9]", "_");
    }

    public static boolean isDynamicModuleInstalled(Context context, String componentId) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.splitNames != null && Arrays.asList(info.splitNames).contains(componentId2ModuleName(componentId));
        } catch (Exception e) {
            return false;
        }
    }
}
