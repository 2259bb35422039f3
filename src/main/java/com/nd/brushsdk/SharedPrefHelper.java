/*
 * Stores and reads back the most recent scene id in a private SharedPreferences file, through a
 * singleton that is created on first use. Each call reopens the preferences from the given Context
 * and keeps them in a static field, so neither method needs a setup call first.
 */
package com.nd.brushsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    private static SharedPrefHelper sharedPrefHelper = null;
    private static SharedPreferences sharedPreferences;

    public static synchronized SharedPrefHelper getInstance() {
        if(sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper();
        }

        return sharedPrefHelper;
    }

    private SharedPrefHelper() {
    }

    public void setSceneId(String sceneId, Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("BRUSH_SPH_NAME", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("recent_sceneId", sceneId).commit();
        sharedPreferences.edit().apply();
    }

    public String getSceneId(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("BRUSH_SPH_NAME", Context.MODE_PRIVATE);
        // Returns null when no scene id has been stored yet.
        return sharedPreferences.getString("recent_sceneId", null);
    }
}
