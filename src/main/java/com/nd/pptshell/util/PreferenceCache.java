package com.nd.pptshell.util;

import android.content.Context;

/**
 * Cached user choices kept in the preferences: the app language and whether logs are kept.
 */
public class PreferenceCache {

    private static final String KEY_LANGUAGE_TYPE = "language_type";
    private static final String KEY_LOG_OPEN = "log_open";

    /** The language chosen in the app, null when none was chosen yet (the system's is used). */
    public static String getLanguageType(Context context) {
        return PreferenceUtil.getStringValue(context, KEY_LANGUAGE_TYPE, null);
    }

    public static void setLanguageType(Context context, String languageType) {
        PreferenceUtil.setStringValue(context, KEY_LANGUAGE_TYPE, languageType);
    }

    public static boolean getLogOpen(Context context) {
        return PreferenceUtil.getValue(context, KEY_LOG_OPEN, false);
    }
}
