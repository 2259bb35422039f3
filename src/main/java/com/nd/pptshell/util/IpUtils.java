package com.nd.pptshell.util;

/**
 * IPv4 address helpers.
 */
public class IpUtils {

    /** The four bytes of a dotted IPv4 address, e.g. "192.168.1.5" → {192, 168, 1, 5}; null when it isn't one. */
    public static byte[] ip2byte(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        try {
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255) {
                    return null;
                }
                bytes[i] = (byte) value;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return bytes;
    }

    /** Whether the two addresses are in the same subnet under the mask. */
    public static boolean isIpInSameSegment(String ip, String otherIp, String mask) {
        byte[] a = ip2byte(ip);
        byte[] b = ip2byte(otherIp);
        byte[] m = ip2byte(mask);
        if (a == null || b == null || m == null) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if ((a[i] & m[i]) != (b[i] & m[i])) {
                return false;
            }
        }
        return true;
    }

    /** An address as the WifiManager gives it (lowest byte first) in dotted form, e.g. "192.168.1.5". */
    public static String int2Ip(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
