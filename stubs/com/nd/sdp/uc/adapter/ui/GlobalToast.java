// Stand-in for the maker's UC component (not served): shows a toast.
package com.nd.sdp.uc.adapter.ui;

import android.content.Context;
import android.widget.Toast;

public class GlobalToast {
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
