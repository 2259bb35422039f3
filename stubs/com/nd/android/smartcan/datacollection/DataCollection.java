// Stand-in for the maker's performance collector (not served; analytics is not rebuilt): logs traced timings.
package com.nd.android.smartcan.datacollection;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class DataCollection {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void stopMethodTracing(Activity activity, String category, String name, String value) {
        Log.d("DataCollection", category + "/" + name + "=" + value);
    }
}
