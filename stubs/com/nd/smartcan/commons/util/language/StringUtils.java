// Stand-in for the maker's string helpers (not served).
package com.nd.smartcan.commons.util.language;

import android.net.Uri;

import java.util.Map;

public class StringUtils {
    /** Escapes a value for use inside a single-quoted SQL string. */
    public static String escape(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public static String appendUrl(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}
