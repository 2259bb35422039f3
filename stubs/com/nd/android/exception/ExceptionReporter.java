// Stand-in for the maker's exception reporter (not served; crash reporting is not rebuilt): logs the report.
package com.nd.android.exception;

import android.util.Log;

public class ExceptionReporter {
    public static void reportException(BusinessException e) {
        Log.println(e.level == ExcLevel.ERROR || e.level == ExcLevel.FATAL ? Log.ERROR : Log.WARN,
                e.tag, e.module + ": " + e.detail + (e.stack == null ? "" : "\n" + Log.getStackTraceString(e.stack)));
    }
}
