/*
 * Shows a toast from a string resource but allows at most one per 3000 ms window on Android P and
 * newer. A static flag closes the window when a toast is shown, and a delayed Handler message
 * reopens it.
 */
package com.nd.pptshell.tools.picturecontrast.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.nd.pptshell.util.ToastHelper;

public class SingleToastHelper {
    private static boolean isShowToast = true;
    private static final int TOAST_DELAY_TIME = 3000;

    private static Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isShowToast = true;
        }
    };

    public static void showSingleToast(Context context, int resId) {
        if (resId == 0) {
            return;
        }
        //Android P及以上，TOAST_DELAY_TIME内只弹出一次提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Calls inside the window are dropped, not queued; calls at 0 ms and 1000 ms show one
            // toast, and a call at 3100 ms shows another.
            if (isShowToast) {
                isShowToast = false;
                toastHandler.sendMessageDelayed(Message.obtain(), TOAST_DELAY_TIME);
                ToastHelper.showSingleToast(context, resId);
            }
        } else {
            ToastHelper.showSingleToast(context, resId);
        }
    }

    /**
     * Cancels the pending reopen and resets the flag so the next call shows at once.
     */
    public static void onDestory() {
        toastHandler.removeCallbacksAndMessages(null);
        isShowToast = true;
    }
}
