/*
 * Gathers the phone's hardware, system, screen, memory, storage, locale, battery and brightness
 * figures into a PhoneDeviceData. getDeviceData builds the DeviceData subtype for events, and
 * getPhoneDeviceDataToPc builds the base type for the PC; both go through the same fill step. The
 * battery level comes from the static field that the IBatteryCallBack callback updates. Any figure
 * that cannot be read is left unset rather than failing the whole build.
 */
package com.nd.pptshell.collection.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nd.pptshell.App;
import com.nd.pptshell.collection.bean.DeviceData;
import com.nd.pptshell.collection.bean.PhoneDeviceData;

import java.util.Locale;

/**
 * The phone's device data for the events and for the PC. As the battery callback it keeps the
 * last battery level reported.
 */
public class DeviceUtil implements IBatteryCallBack {

    /**
     * Static, so the level reported through any instance is seen by every fill. -1 means no report
     * has arrived yet, and fill then leaves the battery unset.
     */
    private static int sBatteryLevel = -1;

    @Override
    public void onCurrentLevel(int level) {
        sBatteryLevel = level;
    }

    public static DeviceData getDeviceData(Context context) {
        DeviceData data = new DeviceData();
        fill(context, data);
        return data;
    }

    /**
     * Uses the application context instead of a caller's, so it can be called where no Context is
     * at hand.
     */
    public static PhoneDeviceData getPhoneDeviceDataToPc() {
        PhoneDeviceData data = new PhoneDeviceData();
        fill(App.context(), data);
        return data;
    }

    /**
     * Shared by both builders, so the events and the PC get the same fields filled in the same
     * way.
     */
    private static void fill(Context context, PhoneDeviceData data) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        data.setModel(Build.MODEL);
        data.setBrand(Build.BRAND);
        data.setDeviceName(Build.DEVICE);
        data.setProcessor(Build.HARDWARE);
        data.setOsName("Android");
        data.setSystemInfo(Build.DISPLAY);
        data.setSystemVersion(Build.VERSION.RELEASE);
        data.setFirmwareVersion(Build.VERSION.INCREMENTAL);
        data.setResolution(dm.widthPixels + "x" + dm.heightPixels);
        // The check avoids dividing by a zero dpi.
        if (dm.xdpi > 0 && dm.ydpi > 0) {
            // The diagonal in inches. For example, 1080x1920 at 480 dpi on both axes gives 2.25
            // and 4.0 inches, sqrt(5.0625 + 16) ≈ 4.59, written as "4.6". Locale.US keeps the
            // decimal point a dot whatever the device's language.
            double inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
            data.setSize(String.format(Locale.US, "%.1f", inches));
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Total RAM in bytes, as a decimal string.
            data.setMemory(String.valueOf(info.totalMem));
        }
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Total bytes of the data partition. StatFs throws IllegalArgumentException for a path
            // it cannot stat; the size is then left unset.
            data.setHardDiskSize(String.valueOf(stat.getTotalBytes()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        data.setLanguageEnv(Locale.getDefault().toString());
        if (sBatteryLevel >= 0) {
            data.setBatteryLevel(String.valueOf(sBatteryLevel));
        }
        try {
            // The raw system brightness setting. If the setting is missing,
            // SettingNotFoundException leaves it unset, and the other fields are kept.
            data.setBrightness(String.valueOf(Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
}
