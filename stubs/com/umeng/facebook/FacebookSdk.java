// Stand-in for Umeng's Facebook SDK (not served).
package com.umeng.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean sInitialized;

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }
}
