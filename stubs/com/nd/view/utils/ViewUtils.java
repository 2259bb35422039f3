// Stand-in for the maker's view helpers (not served).
package com.nd.view.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {
    public interface OnCalculateViewSizeCompleteListener {
        void onCalculateComplete(int width, int height);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void setTransparentBackground(View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Reports the view's size once it has been laid out (at once if it already has been). */
    public static void claculateViewSize(final View view, final OnCalculateViewSizeCompleteListener listener) {
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            listener.onCalculateComplete(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onCalculateComplete(view.getWidth(), view.getHeight());
            }
        });
    }
}
