package com.nd.pptshell.util;

/**
 * Log text for the padding bytes of PC link messages.
 */
public class LogUtils {

    private static final int SHORT_LENGTH = 16;

    /** The first bytes of the padding in hex. */
    public static String paddingLog(byte[] padding) {
        return toHex(padding, SHORT_LENGTH);
    }

    /** All bytes of the padding in hex. */
    public static String paddingAllLog(byte[] padding) {
        return toHex(padding, Integer.MAX_VALUE);
    }

    private static String toHex(byte[] bytes, int max) {
        if (bytes == null) {
            return " | padding: null";
        }
        StringBuilder sb = new StringBuilder(" | padding(").append(bytes.length).append("):");
        int n = Math.min(bytes.length, max);
        for (int i = 0; i < n; i++) {
            sb.append(String.format(" %02x", bytes[i] & 0xff));
        }
        if (n < bytes.length) {
            sb.append(" ...");
        }
        return sb.toString();
    }
}
