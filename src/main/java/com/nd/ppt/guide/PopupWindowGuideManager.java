/*
 * Builds a PopupWindow from a layout resource and drives it with two independent timers. One timer
 * shows it DELAY_SHOW_TIME after the call, at the anchor view's window position plus the given
 * offsets. The other dismisses it DELAY_SHOW_TIME + displayTime after the call. Every
 * showPopupWindow overload ends in the eight-argument version, filling any missing background
 * colour, gravity and offsets with 0. Because the timers are not linked, the dismiss timer runs
 * even when the show fails, and the on-screen time is counted from the call rather than from the
 * moment the popup appears.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description 小气泡提示引导管理类
 */
public class PopupWindowGuideManager {

    /**
     * Delay in milliseconds before a bubble is shown. It is also added to the display time when
     * the dismissal is scheduled.
     */
    private static final int DELAY_SHOW_TIME = 700;

    public PopupWindowGuideManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 初始化PopWindow对象
     *
     * @param resource
     * @param bgColor
     * @return
     */
    private static PopupWindow initPopupWindow(Context context, int resource, int bgColor) {
        // The popup is not focusable and is touchable outside, so the screen underneath keeps
        // receiving input. Clipping is disabled so the popup can be placed partly outside the
        // screen at the computed offsets.
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(resource, null));
        // A bgColor of 0, the value the shorter overloads pass, is an ARGB colour with zero alpha,
        // which gives a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);
        return popupWindow;
    }

    /**
     * 展示气泡动画（displayTime后隐藏）
     *
     */
    public static void showPopupWindow(Context context, int resource, final int displayTime, final View dependView) {
        showPopupWindow(context, resource, 0, displayTime, dependView, 0, 0, 0);
    }

    /**
     * 展示气泡动画（displayTime后隐藏）
     *
     */
    public static void showPopupWindow(Context context, int resource, final int displayTime, final View dependView, int offsetX, int offsetY) {
        showPopupWindow(context, resource, 0, displayTime, dependView, 0, offsetX, offsetY);
    }

    /**
     * 展示气泡动画（displayTime后隐藏）
     *
     */
    public static void showPopupWindow(Context context, int resource, final int displayTime, final View dependView, int gravity, int offsetX, int offsetY) {
        showPopupWindow(context, resource, 0, displayTime, dependView, gravity, offsetX, offsetY);
    }

    /**
     * 展示气泡动画（displayTime后隐藏）
     *
     */
    public static void showPopupWindow(Context context, int resource, int bgColor, final int displayTime, final View dependView) {
        showPopupWindow(context, resource, bgColor, displayTime, dependView, 0, 0, 0);
    }

    /**
     * 展示气泡动画（displayTime后隐藏）
     *
     */
    public static void showPopupWindow(final Context context, int resource, int bgColor, final int displayTime, final View dependView, final int gravity, final int offsetx, final int offsety) {
        // The popup is created now but shown later; the show and dismiss runnables both capture
        // this one instance.
        final PopupWindow popupWindow = initPopupWindow(context, resource, bgColor);
        //设置气泡的延迟显示
        dependView.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                int[] viewPos = new int[2];
                // The anchor's position is read inside the runnable, after the delay, so it
                // reflects the laid-out anchor. For example, an anchor at window (100, 400) with
                // offsets (20, -30) is shown at (120, 370).
                dependView.getLocationInWindow(viewPos);
                int offsetX = viewPos[0];
                int offsetY = viewPos[1];
                // Showing fails if the anchor's window has no valid token; that failure is
                // swallowed and the bubble simply does not appear.
                try {
                    popupWindow.showAtLocation(dependView, gravity, offsetX + offsetx, offsetY + offsety);
                } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                }
            }
        }, DELAY_SHOW_TIME);
        // This timer uses a new Handler on the calling thread's Looper rather than the anchor
        // view, so the caller must be on a Looper thread. With displayTime 3000, dismissal comes
        // 3700 ms after the call, which leaves about 3000 ms on screen.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // Any IllegalArgumentException raised while removing the popup is ignored.
                try {
                    popupWindow.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }, (DELAY_SHOW_TIME + displayTime));
    }

}
