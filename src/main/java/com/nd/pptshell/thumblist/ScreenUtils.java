/*
 * Pixel conversion and on-screen bounds helpers for the thumbnail list.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

class ScreenUtils {

    static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5
        // and becomes 5, not 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The view's bounds on screen. */
    static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
