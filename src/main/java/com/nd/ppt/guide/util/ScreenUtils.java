/*
 * Reads the screen's size, orientation and density from the context's resources.
 */
package com.nd.ppt.guide.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size, orientation and dp conversion for the guides.
 */
public class ScreenUtils {
    public static boolean isPortOrientation(Context context) {
        // Every orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
