/*
 * Installs a process-wide handler for uncaught exceptions. It first writes a crash report to a
 * timestamped file in the log folder, then hands the exception to the default handler that was set
 * before, so that handler's crash handling still runs.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Global crash capture: an uncaught exception is written, with the app version and device, to a
 * file in the crash log folder (FilePathUtils.LOG_PATH) before the previous handler runs.
 */
public class CustomActivityOnCrash {

    private static boolean sInstalled;

    public static synchronized void install(final Context context) {
        // The flag makes repeat installs do nothing; a second install would otherwise chain this
        // handler to itself and write each crash twice.
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // The application context is kept because the handler outlives any activity passed in.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrash(app, thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private static void writeCrash(Context context, Thread thread, Throwable throwable) {
        // With no log folder set, no report is written, but the previous handler still runs.
        if (FilePathUtils.LOG_PATH == null) {
            return;
        }
        File dir = new File(FilePathUtils.LOG_PATH);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            out.println("版本: " + CommonUtils.getCurrentVersionName(context) + " (" + CommonUtils.getCurrentVersion(context) + ")");
            out.println("设备: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.VERSION.RELEASE + ")");
            out.println("线程: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
