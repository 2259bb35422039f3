// Stand-in for the maker's Base64 helper (not served): hands on to android.util.Base64.
package com.nd.smartcan.commons.util.security;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
