// Stand-in for Umeng analytics' internal store cipher (not served): a(String) encodes a stored value, b(String) decodes it.
package com.umeng.analytics.pro;

import android.util.Base64;

import java.nio.charset.Charset;

public class g {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String a(String plain) {
        return plain == null ? null : Base64.encodeToString(plain.getBytes(UTF8), Base64.NO_WRAP);
    }

    public String b(String encoded) {
        try {
            return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
