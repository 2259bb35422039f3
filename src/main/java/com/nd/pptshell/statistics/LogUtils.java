package com.nd.pptshell.statistics;

import com.nd.pptshell.common.log.Log;

/**
 * Log of the statistics module. Errors are always logged; d and i only while printing is on
 * (setIsPrintLog, on in debug mode).
 */
public class LogUtils {

    private static boolean sIsPrintLog = false;

    public static void setIsPrintLog(boolean isPrintLog) {
        sIsPrintLog = isPrintLog;
    }

    public static void d(String tag, String msg) {
        if (sIsPrintLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sIsPrintLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
