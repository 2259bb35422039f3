/*
 * Static helpers that query ConnectivityManager and WifiManager for connection state, the Wi-Fi
 * on/off state, saved network lookup, the current SSID, and the DHCP address and netmask. No state
 * is kept: each method fetches its system service again on every call. SSIDs are compared in the
 * double-quoted form the system stores, and the IP and mask ints are turned into text by
 * IpUtils.int2Ip.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiConditionUtils {

    /**
     * 判断当前网络是否有连接
     * @return 已连接 true
     */
    public static boolean isNetConnected(Context mContext) {
        // Stays false when the connectivity service or active network is missing, or the network
        // is in any state other than CONNECTED.
        boolean netstate = false;
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (null != networkinfo && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                netstate = true;
            }
        }
        return netstate;
    }

    /**
     * 判断网络是否可用（Wifi或移动网络）
     */
    public static boolean isNetAvailable(Context mContext) {
        // Wi-Fi is checked first and short-circuits, so the mobile network is queried only when
        // Wi-Fi is not usable.
        return isWifiAvailable(mContext) || isMobileNetAvailable(mContext);
    }

    /**
     * 检查Wifi是否已开启
     * @return true 已开启 false 未开启
     */
    public static boolean isWifiEnable(Context mContext) {
        WifiManager mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.isWifiEnabled();
    }

    /**
     * 查找已保存的指定SSID的Wifi配置，不存在时返回null
     */
    public static WifiConfiguration isExist(Context mContext, String SSID) {
        WifiManager mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        // A null configuration list is treated as no saved networks.
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            // Saved SSIDs carry surrounding quotes, so "Home" is matched against "\"Home\"", and
            // the first matching entry is returned.
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;

    }

    /**
     * 设置wifi开关状态
     */
    public static void setWifiEnable(Context mContext, boolean enable) {
        WifiManager mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        mWifiManager.setWifiEnabled(enable);
    }

    /**
     * 判断Wifi是否可用
     */
    public static boolean isWifiAvailable(Context mContext) {
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi counts as usable only when its info exists and it is both connected and available.
        return mWifi != null && mWifi.isConnected() && mWifi.isAvailable();
    }

    /**
     * 判断是否连接了指定的热点
     */
    public static boolean isConnectedSpecifiedWifi(Context mContext, String specifiedWifiSSID) {
        WifiManager mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        //系统返回的SSID带有引号
        String currentWifiName = "\"" + specifiedWifiSSID + "\"";
        // For "Home" the comparison is "\"Home\"" against the connection SSID, so an unquoted
        // system value would not match.
        return currentWifiName.equals(mWifiManager.getConnectionInfo().getSSID());//当前连接的Wifi为指定wifi
    }

    /**
     * 判断移动网络是否可用
     */
    public static boolean isMobileNetAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile data counts as usable only when its info exists and it is both connected and
        // available.
        return mMobile != null && mMobile.isConnected() && mMobile.isAvailable();
    }

    /**
     * 取IP，出错时返回null
     * @return 返回Ip
     */
    public static String getIp(Context mContext) {
        try {
            WifiManager mWifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = mWifiManager.getDhcpInfo();
            // A NullPointerException from a missing manager or DHCP info is a RuntimeException, so
            // it is caught and the caller receives null.
            return IpUtils.int2Ip(info.ipAddress);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 取子网掩码，出错时返回null
     */
    public static String getMask(Context mContext) {
        try {
            WifiManager mWifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = mWifiManager.getDhcpInfo();
            // Same lookup as getIp, but converts the netmask field, and returns null on any
            // RuntimeException.
            return IpUtils.int2Ip(info.netmask);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
