/*
 * Reads screen size and orientation from the context's resources, requests orientations for an
 * activity, and stores the screen dimensions in ConstantUtils. sMainOrientation is process-wide
 * state written by setMainOrientation and read by isMainActPort, and it counts as portrait until
 * it is set. calculateScreenSize must run with an activity before those ConstantUtils fields hold
 * this device's values.
 */
package com.nd.pptshell.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.nd.pptshell.util.ConstantUtils;

/**
 * Screen size and orientation. The connected screen's orientation is kept here
 * (setMainOrientation) so tools can tell whether it shows in portrait.
 */
public class ScreenUtils {

    private static int sMainOrientation = Configuration.ORIENTATION_PORTRAIT;

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // These pixel counts follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** true in portrait, false in landscape. */
    public static boolean getScreenOrientation(Context context) {
        return isPortOrientation(context);
    }

    public static boolean isPortOrientation(Context context) {
        // Only landscape gives false, so square or undefined configurations count as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLand(Context context) {
        return !isPortOrientation(context);
    }

    public static void setMainOrientation(int orientation) {
        sMainOrientation = orientation;
    }

    /** Whether the connected screen shows in portrait. */
    public static boolean isMainActPort() {
        // Any stored value other than ORIENTATION_LANDSCAPE, including ORIENTATION_UNDEFINED,
        // counts as portrait.
        return sMainOrientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Requests an orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) for the activity. */
    public static void changeScreenOrientation(Activity activity, int orientation) {
        if (activity != null) {
            // The request is ignored for a null activity.
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void changeToLandScape(Activity activity) {
        changeScreenOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void changeToPortrait(Activity activity) {
        changeScreenOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Stores the screen size (portrait width x height) in ConstantUtils. */
    public static void calculateScreenSize(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Taking the min and max stores the size as portrait whatever the current orientation. For
        // example, 1920x1080 in landscape stores width 1080 and height 1920.
        ConstantUtils.SCREEN_WIDTH = Math.min(metric.widthPixels, metric.heightPixels);
        ConstantUtils.SCREEN_HEIGHT = Math.max(metric.widthPixels, metric.heightPixels);
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics includes system decorations such as the navigation bar, so the REAL pair
        // can be larger than the pair above.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        ConstantUtils.SCREEN_REAL_WIDTH = Math.min(real.widthPixels, real.heightPixels);
        ConstantUtils.SCREEN_REAL_HEIGHT = Math.max(real.widthPixels, real.heightPixels);
    }
}
