package com.nd.pptshell.adhoc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Which of the app's processes (main, "adhoc", "filedownloader") this code runs in.
 */
public class AdhocHelper {

    public static final String ADHOC_PROCESS = "adhoc";

    public static boolean isRunAdhocProcess(Context context) {
        return isRunProcess(context, ADHOC_PROCESS);
    }

    /** Whether the current process is the app's process of that suffix ("package:suffix"). */
    public static boolean isRunProcess(Context context, String suffix) {
        String name = currentProcessName(context);
        return name != null && name.equals(context.getPackageName() + ":" + suffix);
    }

    private static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
