// Stand-in for the maker's CloudAtlas analytics SDK (not served): this device's id (ANDROID_ID).
package com.nd.cloudatlas.utils;

import android.provider.Settings;

import com.nd.smartcan.frame.util.AppContextUtils;

public class DeviceInfoResolver {
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
