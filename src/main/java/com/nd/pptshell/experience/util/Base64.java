package com.nd.pptshell.experience.util;

/**
 * Base64 of the MAC signature, with no line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
