// Stand-in for the maker's skin engine (not served): the package name inside a skin APK.
package com.nd.android.skin.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static String getPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}
