// Stand-in for the maker's frame (not served): the application context.
package com.nd.smartcan.frame.util;

import android.content.Context;

public class AppContextUtils {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context; before setContext it is the running application's, found through ActivityThread. */
    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
