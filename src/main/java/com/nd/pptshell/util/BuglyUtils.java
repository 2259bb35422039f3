package com.nd.pptshell.util;

import android.content.Context;

/**
 * Starts the crash report SDK with the app's version and channel (CloudAtlasUtils.initBugly).
 */
public class BuglyUtils {

    public static void init(Context context) {
        CloudAtlasUtils.initBugly(context);
    }
}
