package com.nd.pptshell.titlebar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;

/**
 * Status bar and full screen helpers for the title bar and screens.
 */
public class TitleBarUtils {

    /** Which way a view moves to stay clear of a display cutout. */
    public enum MoveOri {
        MOVE_TO_DOWN
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Hides the status bar; on devices with a cutout the content may use the cutout area. */
    public static void requestFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static void translucentStatusBar(Activity activity) {
        StatusBarCompat.translucentStatusBar(activity);
    }

    /** Moves the view down by the cutout's inset once it is attached. */
    public static void requestDisplayCutout(final View view, final MoveOri ori) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getRootWindowInsets() == null || view.getRootWindowInsets().getDisplayCutout() == null) {
                    return;
                }
                android.view.DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    if (ori == MoveOri.MOVE_TO_DOWN) {
                        mlp.topMargin += cutout.getSafeInsetTop();
                    }
                    view.setLayoutParams(mlp);
                }
            }
        });
    }
}
