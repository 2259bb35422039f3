/*
 * Dialog that keeps the host activity's system UI flags applied both to itself and to the
 * activity. On construction it records the activity's current decor flags and checks for a
 * navigation bar. show and focus changes re-apply the stored flags to both windows unless a
 * navigation bar was detected. onSystemUIChanged replaces the flags and always applies them. show
 * and dismiss print any exception instead of throwing it.
 */
package com.nd.pptshell.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog extends Dialog implements ISystemState {
    /**
     * Flags re-applied to both decor views; they start as the activity's flags at construction
     * time.
     */
    private int hideSystemUiVisibility = 0;
    private Activity activity;
    boolean hasNavigationBar = false;
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public CustomDialog(Context context) {
        super(context);
        activity = (Activity) context;
        setHasNavigationBar(activity);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
        setHasNavigationBar(activity);
    }

    /**
     * Runs both when focus is gained and when it is lost, re-applying the flags each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hideSystemUiVisibility();
    }

    @Override
    public void show() {
        try {
            super.show();
            hideSystemUiVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same flags to the activity's decor and to the dialog's decor, so both windows
     * carry matching flags.
     */
    public void hideSystemUiVisibility() {
        //如果有导航栏，hasNavigationBar 为true
        if(!hasNavigationBar){
            if(activity != null) {
                activity.getWindow().getDecorView().setSystemUiVisibility(hideSystemUiVisibility);
            }
            getWindow().getDecorView().setSystemUiVisibility(hideSystemUiVisibility);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {

    }

    /**
     * True only when the platform's config_showNavigationBar resource exists and is true, and the
     * activity's decor flags equal exactly View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (8192).
     */
    private boolean hasNavBar(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            boolean hasNav = activity.getResources().getBoolean(resourceId);
            if (hasNav && activity.getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the navigation bar check and takes a snapshot of the activity's flags. Unless those
     * flags are exactly the light status bar flag, it registers a one-shot listener. When the
     * fullscreen bit clears, the listener re-applies the flags once and then removes itself.
     */
    public void setHasNavigationBar(Activity act) {
        this.activity = act;
        hasNavigationBar = hasNavBar(activity);
        hideSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (hideSystemUiVisibility != View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            //监听系统UI的隐藏变换事件
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideSystemUiVisibility();
                        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                    }
                }
            });
        }
    }

    /**
     * Takes new flags from the caller and applies them to both windows, even when a navigation bar
     * was detected.
     */
    @Override
    public void onSystemUIChanged(int systemUIProperties) {
        hideSystemUiVisibility = systemUIProperties;
        if(activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(hideSystemUiVisibility);
        }
        getWindow().getDecorView().setSystemUiVisibility(hideSystemUiVisibility);
    }
}
