// Stand-in for the maker's ele widget module (not served).
package com.nd.hy.ele.common.widget.util;

import android.content.Context;

public class ViewUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
