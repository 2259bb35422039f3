package com.nd.pptshell.ai.semantic.baidu;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parameters of a recognition session: the language (from the app's locale) and whether partial
 * results and volume are wanted. Values the user stored under the same keys win.
 */
public class CommonRecogParams {

    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_PARTIAL = "partial-results";
    public static final String KEY_VOLUME = "accept-audio-volume";

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_LANGUAGE, Locale.getDefault().toLanguageTag());
        params.put(KEY_PARTIAL, true);
        params.put(KEY_VOLUME, true);
        if (sp != null) {
            Map<String, ?> stored = sp.getAll();
            for (String key : new String[]{KEY_LANGUAGE, KEY_PARTIAL, KEY_VOLUME}) {
                Object value = stored.get(key);
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }
}
