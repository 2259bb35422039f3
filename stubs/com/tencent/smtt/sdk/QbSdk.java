// Stand-in for the X5 (TBS) web core (not served): no X5 core is ever loaded, so start-up reports the view
// core unavailable and pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean sInited;

    public static boolean isTbsCoreInited() {
        return sInited;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        sInited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }
}
