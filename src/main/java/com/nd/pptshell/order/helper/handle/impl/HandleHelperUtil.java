package com.nd.pptshell.order.helper.handle.impl;

import java.nio.charset.Charset;

/**
 * Reading the parts of a padding that the push handlers share.
 */
final class HandleHelperUtil {
    private HandleHelperUtil() {
    }

    /**
     * The UTF-8 text from offset up to the first 0 (or the end).
     */
    static String text(byte[] padding, int offset) {
        if (offset >= padding.length) {
            return "";
        }
        int end = offset;
        while (end < padding.length && padding[end] != 0) {
            end++;
        }
        return new String(padding, offset, end - offset, Charset.forName("UTF-8"));
    }

    static byte[] rest(byte[] padding, int offset) {
        byte[] out = new byte[Math.max(0, padding.length - offset)];
        System.arraycopy(padding, Math.min(offset, padding.length), out, 0, out.length);
        return out;
    }
}
