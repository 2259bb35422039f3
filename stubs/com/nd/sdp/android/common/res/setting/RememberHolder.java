// Stand-in for the maker's common resources module (not served): remembered settings (shared preferences).
package com.nd.sdp.android.common.res.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.frame.util.AppContextUtils;

public enum RememberHolder {
    INSTANCE;

    private SharedPreferences prefs() {
        return AppContextUtils.getContext().getSharedPreferences("common_res_remember", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
