package com.nd.pptshell.common.log;

import com.nd.pptshell.util.LogStorage;

/**
 * App log: passes to android.util.Log and, at or above the set level, to the log file of
 * LogStorage (once it has been initialised).
 */
public class Log {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    private static Level sLevel = Level.VERBOSE;

    public static void setLevel(Level level) {
        sLevel = level;
    }

    public static Level getLevel() {
        return sLevel;
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
        store(Level.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        store(Level.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
        store(Level.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        store(Level.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
        store(Level.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        store(Level.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
        store(Level.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        store(Level.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
        store(Level.ERROR, tag, msg, tr);
    }

    private static void store(Level level, String tag, String msg, Throwable tr) {
        if (level.ordinal() < sLevel.ordinal()) {
            return;
        }
        String line = level.name().charAt(0) + "/" + tag + ": " + msg;
        if (tr != null) {
            line += "\n" + android.util.Log.getStackTraceString(tr);
        }
        LogStorage.getInstance().write(line);
    }
}
