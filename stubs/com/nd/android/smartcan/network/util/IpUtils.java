// Stand-in for the maker's network helpers (not served).
package com.nd.android.smartcan.network.util;

public class IpUtils {
    /** Dotted IPv4 text of 4 address bytes (network order). */
    public static String binaryArray2Ipv4Address(byte[] addr) {
        return (addr[0] & 0xff) + "." + (addr[1] & 0xff) + "." + (addr[2] & 0xff) + "." + (addr[3] & 0xff);
    }
}
