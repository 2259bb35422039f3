/*
 * Helpers for views: they deliver a view's size once layout has happened, convert sp and dp to
 * rounded pixels using the display metrics, and measure text width with a Paint.
 */
package com.nd.pptshell.ocr.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    public interface OnLayoutCallback {
        void onLayout(int width, int height);
    }

    /**
     * Reports the view's size once it has been laid out: at once if it already has a size, else
     * after the next layout pass.
     */
    public static void getViewSize(final View view, final OnLayoutCallback callback) {
        if (view == null || callback == null) {
            return;
        }
        // Either side above zero counts as laid out, so a view with width 0 but a height is
        // reported at once.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            callback.onLayout(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before calling back, so the callback runs only for
                // the first layout pass after this call.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayout(view.getWidth(), view.getHeight());
            }
        });
    }

    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 1.5 at
        // density 3 gives 4.5, then 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static float getTextWidth(Paint paint, String text) {
        // Null text measures 0 instead of reaching the Paint.
        return text == null ? 0 : paint.measureText(text);
    }
}
