// Stand-in for the maker's UC error reporter (not served): logs the failed request.
package com.nd.smartcan.accountclient.utils;

import android.util.Log;

public class UcExceptionReporterHelper {
    public static void reportException(String traceId, Exception e) {
        Log.w("UcException", "trace " + traceId + ": " + e);
    }
}
