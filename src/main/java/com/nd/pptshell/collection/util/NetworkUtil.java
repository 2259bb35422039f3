/*
 * Reads the phone's network state for the events and for the PC. getNetworkData sorts the active
 * connection into none, wifi or the mobile subtype name, and adds the operator name. getIp prefers
 * the wifi address and falls back to scanning all interfaces. The SIM helpers turn a missing
 * TelephonyManager into the answers "" and no SIM.
 */
package com.nd.pptshell.collection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.nd.pptshell.collection.bean.NetworkData;
import com.nd.pptshell.util.IpUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network data of the events.
 */
public class NetworkUtil {

    public static NetworkData getNetworkData(Context context) {
        NetworkData data = new NetworkData();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            data.setNetworkType("none");
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            data.setNetworkType("wifi");
        } else {
            // Any other connected type, mobile or otherwise, is named by its subtype name, such as
            // "LTE".
            data.setNetworkType(info.getSubtypeName());
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // This is the name of the network the phone is registered on, so it can differ from
            // the SIM's operator.
            data.setOperator(tm.getNetworkOperatorName());
        }
        return data;
    }

    /** The phone's IPv4 address on the wifi, else on any other interface; "" when offline. */
    public static String getIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The wifi manager gives 0 as the IP when the phone is not on wifi. The non-zero int is
        // packed, and IpUtils turns it into dotted text.
        if (wm != null && wm.getConnectionInfo() != null && wm.getConnectionInfo().getIpAddress() != 0) {
            return IpUtils.int2Ip(wm.getConnectionInfo().getIpAddress());
        }
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, skipping IPv6. Any
            // failure while scanning, including a null interface list, is caught and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Name of the SIM card's operator, "" without one. */
    public static String getSimCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator name is turned into "", so callers never get null.
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    /** No usable SIM card in the phone. */
    public static boolean noSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than READY counts as no SIM, including a card that is locked or still
        // loading.
        return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
    }
}
