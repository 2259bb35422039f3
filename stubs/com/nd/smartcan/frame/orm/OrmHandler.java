// Stand-in for the maker's frame ORM (not served): records the context its databases open with.
package com.nd.smartcan.frame.orm;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

public class OrmHandler {
    public static void setAppContext(Context context) {
        AppContextUtils.setContext(context);
    }
}
