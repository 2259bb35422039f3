/*
 * Answers connectivity questions from Android system services: whether any network is connected,
 * whether the active network is Wi-Fi or mobile, whether the GPS provider is enabled, and what the
 * Wi-Fi MAC address is. getMacAddress picks one of two private readers by SDK level, WifiInfo
 * below M and the wlan0 network interface from M on, and keeps a fixed default when the reader
 * gives null or empty.
 */
package com.nd.pptshell.ocr.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络相关的工具类
 */
public class NetworkUtil {
    public NetworkUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 判断用户是否联网
     */
    public static boolean isNetConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Scans every network, not only the active one, and returns true as soon as any reports
        // connected.
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        for (NetworkInfo ni : networkInfo) {
            if (ni.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否处于wifi连接状态
     */
    public static boolean isWifiConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Only the type of the active network is tested; no active network, a null info, gives
            // false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否处于移动数据连接状态
     */
    public static boolean isMobileDataConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Same test as the Wi-Fi check but for the mobile type, so at most one of the two is
            // true for one active network.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断GPS定位是否打开
     * @param context 上下文
     * @return true：GPS打开
     */
    public static boolean isGpsEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so GPS appearing in the list means it
        // is switched on.
        List<String> accessibleProviders = locationManager.getProviders(true);
        for (String name : accessibleProviders) {
            if (LocationManager.GPS_PROVIDER.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获得本机Mac地址（Wifi网卡的Mac地址），6.0系统获取不到Mac地址，于是需要判断操作系统的版本号，6.0之前和之后分别调用不同的函数
     *
     * @return String 本机Mac地址
     */
    public static String getMacAddress(Context context) {
        // 如果没取到，返回一个默认的Mac地址
        String macSerial = "02:00:00:00:00:00";
        String tempMacSerial = "";
        // The else-if condition is always true when reached, so exactly one reader runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tempMacSerial = getMacAddressBelowM(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tempMacSerial = getMacAddressAboveM();
        }
        // Null or empty from the reader keeps the default; for example a device with no wlan0
        // interface returns the default.
        if (!TextUtils.isEmpty(tempMacSerial)) {
            macSerial = tempMacSerial;
        }
        // Uppercasing makes a lowercase address from WifiInfo match the uppercase form built by
        // the interface reader.
        return macSerial.toUpperCase();

    }

    /**
     * Android 6.0 之前（不包括6.0）获取mac地址
     * 必须的权限 <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
     *
     * @param context：上下文
     */
    private static String getMacAddressBelowM(Context context) {
        // Stays null when any step throws; the empty catch turns every failure into a null result.
        String macSerial = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macSerial = wifiInfo.getMacAddress();
        } catch (Exception ex) {
        }
        return macSerial;

    }

    /**
     * Android 6.0（包括） 以上获取mac地址
     */
    private static String getMacAddressAboveM() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared case-insensitively, is read; all others
                // are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address ends the search with null instead of looking
                // further.
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; for example bytes
                    // 0x0A and 0x1B build 0A:1B: before the trailing colon is removed.
                    res1.append(String.format("%02X:",b));
                }

                // Guards an empty byte array, which yields an empty string that the caller treats
                // like null.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no wlan0 interface exists or enumeration throws.
        return null;
    }

}
