// Stand-in for the maker's IM process helper (not served): whether this process is the IM module's second
// process (named "<package>:im"), where the app factory is not started.
package com.nd.sdp.module.improc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class ImProcUtils {
    public static boolean isCurProcBelongToIMSecondProc(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == Process.myPid()) {
                    return (app.getPackageName() + ":im").equals(p.processName);
                }
            }
        }
        return false;
    }
}
