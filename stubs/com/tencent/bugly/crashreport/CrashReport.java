// Stand-in for the Bugly crash-reporting SDK: its served AAR loads a native library and installs a crash handler
// that ends the process, so the app's three calls are plain no-ops here (crash reporting is not rebuilt).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setAppVersion(Context context, String version) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
