// Stand-in for the maker's UC helpers (not served).
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

public class UCUtil {
    private static final String SALT = "fdjf,jkgfkl";

    /** MD5 (hex) of the password followed by the UC salt. */
    public static String encryptMD5WithSalt(String password) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((password + SALT).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client description the UC server collects with a login. */
    public static String getUcColl(Context context) {
        return "{\"os\":\"android\",\"os_version\":\"" + Build.VERSION.RELEASE + "\",\"model\":\"" + Build.MODEL
                + "\",\"app\":\"" + (context == null ? "" : context.getPackageName()) + "\"}";
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
