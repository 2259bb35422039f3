/*
 * Supplies the system WindowManager and the layout parameters used to add guide views as
 * application panel windows.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description Window管理类
 */
public class WindowManagerHelper {

    public WindowManagerHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取WindowManagger
     *
     * @param context
     * @return
     */
    public static WindowManager getWindowManager(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return windowManager;
    }


    /**
     * 获取默认的AddView参数
     *
     * @param context
     * @return
     */
    public static WindowManager.LayoutParams getWindowManagerParams(Context context) {
        // A width and height of -1 equal MATCH_PARENT, so the default window fills its parent area
        // and is anchored at the top-left with no offset.
        return getWindowManagerParams(-1, -1, 0, 0, Gravity.LEFT | Gravity.TOP);
    }

    /**
     * 获取AddView的LayoutParams
     *
     * @param width
     * @param height
     * @param x
     * @param y
     * @return
     */
    public static WindowManager.LayoutParams getWindowManagerParams(int width, int height, int x, int y, int gravity) {
        // TYPE_APPLICATION_PANEL places the window above the application window it is attached to.
        // FLAG_LAYOUT_IN_SCREEN lets it lay out over the whole screen, and FLAG_NOT_TOUCH_MODAL
        // sends touches outside its bounds to the windows behind. RGBA_8888 gives the surface an
        // alpha channel for translucent guides.
        WindowManager.LayoutParams wnmParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
        wnmParams.gravity = gravity;
        wnmParams.x = x;
        wnmParams.y = y;
        // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the guide extend
        // into a display cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wnmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return wnmParams;
    }
}
