// Stand-in for the maker's hermes frame (not served): the application context and whether the module is ready.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public class AppContextUtil {
    private static Context sContext;
    private static boolean sReady;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setIsReady(boolean ready) {
        sReady = ready;
    }

    public static boolean isReady() {
        return sReady;
    }
}
