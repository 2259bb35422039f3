// Stand-in for the maker's push SDK (not served): this device's push id (derived from ANDROID_ID).
package com.nd.adhoc.push.module;

import android.provider.Settings;

import com.nd.smartcan.frame.util.AppContextUtils;

public class PushSdkModule {
    private static final PushSdkModule INSTANCE = new PushSdkModule();

    public static PushSdkModule getInstance() {
        return INSTANCE;
    }

    public String getDeviceid() {
        return Settings.Secure.getString(AppContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
