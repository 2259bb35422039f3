package com.nd.pptshell.util;

/**
 * IPv4 address helpers.
 */
public class IpUtils {

    /** An address as the WifiManager gives it (lowest byte first) in dotted form, e.g. "192.168.1.5". */
    public static String int2Ip(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
