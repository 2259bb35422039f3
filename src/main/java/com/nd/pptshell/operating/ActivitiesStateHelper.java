/*
 * Stores, per activity id, whether an operating-activity popup should still be shown, in a private
 * SharedPreferences file under the key "activity_<id>".
 */
package com.nd.pptshell.operating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Describe:运营活动控制帮助类
 */

public class ActivitiesStateHelper {
    private SharedPreferences mSharedPreferences;

    public ActivitiesStateHelper(Context context){
        mSharedPreferences = context.getSharedPreferences("OperatingActivitiesHelper",Context.MODE_PRIVATE);
    }

    public void setOperatingActivityVisible(int id,boolean visible){
        mSharedPreferences.edit().putBoolean("activity_" + id,visible).commit();
    }

    public boolean getOperatingActivityVisible(int id){
        // An id that was never written reads as true, so a popup counts as visible until false is
        // stored for its id.
        return mSharedPreferences.getBoolean("activity_" + id,true);
    }

}
