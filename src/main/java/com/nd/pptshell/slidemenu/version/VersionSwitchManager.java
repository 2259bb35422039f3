/*
 * Keeps a process-wide singleton that reads the version list from assets once and caches it.
 * getConfigList never returns an empty list, so getCurrentConfig can always fall back to the first
 * entry. The chosen version is stored by name in the "version_switch" preferences;
 * getCurrentConfig looks that name up in the list, and getCurrentConfigPath gives the chosen
 * version's config asset.
 */
package com.nd.pptshell.slidemenu.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.common.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions listed in assets/version_config.json and which one is in use (kept in the
 * preferences). Without the list there is one version, reading assets/app_config.json.
 */
public class VersionSwitchManager {

    static final String VERSION_LIST_ASSET = "version_config.json";
    static final String DEFAULT_CONFIG_PATH = "app_config.json";
    private static final String PREF_NAME = "version_switch";
    private static final String KEY_CURRENT = "current_version";

    private static VersionSwitchManager sInstance;
    private final Context mContext;
    private List<VersionConfigInfo> mConfigList;

    private VersionSwitchManager(Context context) {
        // Holds the application context, so the singleton keeps no Activity alive. The first
        // caller's context is the only one used.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized VersionSwitchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionSwitchManager(context);
        }
        return sInstance;
    }

    public synchronized List<VersionConfigInfo> getConfigList() {
        // The list is built on the first call and reused afterwards. The method is synchronized so
        // two threads cannot both build it.
        if (mConfigList == null) {
            mConfigList = new ArrayList<>();
            try {
                String json = FileUtils.readFileFromAssert(mContext, VERSION_LIST_ASSET);
                List<VersionConfigInfo> list = new Gson().fromJson(json,
                        new TypeToken<List<VersionConfigInfo>>() {
                        }.getType());
                if (list != null) {
                    mConfigList.addAll(list);
                }
            } catch (Exception e) {
                // no list: the default version only
            }
            // A list that is empty (no asset, no entries, or a null parse) gets the single default
            // entry, which reads DEFAULT_CONFIG_PATH.
            if (mConfigList.isEmpty()) {
                mConfigList.add(new VersionConfigInfo("default", "ppt101_app_name", DEFAULT_CONFIG_PATH));
            }
        }
        return mConfigList;
    }

    /** The version in use: the one chosen last, else the first listed. */
    public VersionConfigInfo getCurrentConfig() {
        // A null stored name, or a name that no longer appears in the list, matches nothing and
        // falls through to the first entry.
        String name = prefs().getString(KEY_CURRENT, null);
        List<VersionConfigInfo> list = getConfigList();
        for (VersionConfigInfo info : list) {
            if (info.getName() != null && info.getName().equals(name)) {
                return info;
            }
        }
        // Safe from an empty list, because getConfigList always adds the default entry.
        return list.get(0);
    }

    public String getCurrentConfigPath() {
        return getCurrentConfig().getConfigPath();
    }

    public void switchVersion(VersionConfigInfo info) {
        // commit writes synchronously instead of apply, so the choice is saved before the caller
        // restarts the app.
        prefs().edit().putString(KEY_CURRENT, info.getName()).commit();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
