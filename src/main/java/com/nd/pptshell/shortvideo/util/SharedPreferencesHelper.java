/*
 * Holds preference key names and lazily caches the app's default SharedPreferences.
 */
package com.nd.pptshell.shortvideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPrefences存储
 */

public class SharedPreferencesHelper {

    private static SharedPreferences mDefSp;
    //watch list data
    public static final String SP_KEY_LATEST_UPDATE_TIME = "latest_update_time";//最近更新时间
    public static final String SP_KEY_RECENT_BROWSING_ID = "recent_browsing_id";//最近浏览id
    public static final String SP_KEY_RECENT_BROWSING_TIME = "recent_browsing_time";//最近浏览时间

    public static SharedPreferences getPreferences(Context context){
        // The first caller's context creates the cached instance; contexts passed later are
        // ignored.
        if(mDefSp == null){
            mDefSp = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mDefSp;
    }
}
