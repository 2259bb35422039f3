// Stand-in for the maker's ad-hoc SDK logger (not served): writes to logcat; "{}" marks take the arguments in turn.
package com.nd.eci.sdk.log;

import android.util.Log;

public class Log4jLogger {
    private static final String TAG = "Adhoc";
    private static final Log4jLogger INSTANCE = new Log4jLogger();
    private static String sLogPath;

    public static Log4jLogger getLogger() {
        return INSTANCE;
    }

    public static void setLogPath(String path) {
        sLogPath = path;
    }

    public void info(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object a : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(a);
            from = at + 2;
        }
        Log.i(TAG, sb.append(format.substring(from)).toString());
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
