// Stand-in for the app factory's config helpers (not served): picks the component list and resources of a language.
package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.nd.smartcan.appfactory.ComponentEntryMgr;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ConfigUtils {
    public static List<ComponentEntry> getComponentEntries(HashMap<String, List<ComponentEntry>> map, String language) {
        List<ComponentEntry> list = map.get(language);
        return list != null ? list : map.get(ComponentEntryMgr.DEFAULT_LANGUAGE);
    }

    /** The language an app language type stands for: a configured one as is, "default" (or unknown) the device's. */
    public static String getEnableLanguageName(String languageType) {
        ComponentEntryMgr.instance();
        if (languageType != null && ComponentEntryMgr.componentEntryMap.containsKey(languageType)) {
            return languageType;
        }
        Locale l = Locale.getDefault();
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
    }

    public static void updateResConfig(Context context, String language) {
        String[] parts = language.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
