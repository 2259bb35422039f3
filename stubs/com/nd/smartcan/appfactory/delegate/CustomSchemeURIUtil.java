// Stand-in for the app factory's deep-link helper (not served): the page a custom-scheme start asks for.
package com.nd.smartcan.appfactory.delegate;

import android.app.Activity;
import android.net.Uri;

public class CustomSchemeURIUtil {
    public static String getSchemeUri(Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (data == null || data.isOpaque()) {
            return null;
        }
        return data.getQueryParameter("page");
    }
}
