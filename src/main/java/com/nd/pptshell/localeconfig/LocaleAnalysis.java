/*
 * A singleton that holds the chosen EnvConfigDetail in mCurrentState. init picks it with no
 * language, initBasedConfig picks it again with the current language, and getCurrentState builds
 * it lazily on first use. Each pick reads the config and the PC_EXT preference from LocaleUtils.
 * The environment is chosen first, then the channel's values are laid over the environment's
 * values.
 */
package com.nd.pptshell.localeconfig;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.localeconfig.bean.EnvConfig;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.localeconfig.bean.LocaleSpKey;
import com.nd.pptshell.localeconfig.bean.PCExt;
import com.nd.pptshell.statistics.ReportType;
import com.nd.pptshell.util.AppChannelUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Works out the current environment from the locale config: the environment a PC switched to
 * (PC_EXT), else the one the config names for the language ("default" before the language is
 * known), merged with the channel's values. getCurrentState gives the result.
 */
public class LocaleAnalysis {
    private static final String DEFAULT_KEY = "default";
    private static LocaleAnalysis instance;

    private Context mContext;
    private EnvConfigDetail mCurrentState;

    public static synchronized LocaleAnalysis getInstance() {
        if (instance == null) {
            instance = new LocaleAnalysis();
        }
        return instance;
    }

    /**
     * Reads the app config and the locale config and picks the environment without a language.
     */
    public synchronized void init(Context context) {
        // The application context is kept where there is one, so this singleton doesn't hold on to
        // an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // LocaleUtils reads the locale file path from AppConfigManager, so AppConfigManager must
        // be set up before analyse runs.
        AppConfigManager.getInstance().init(mContext);
        mCurrentState = analyse(null);
    }

    /**
     * Picks the environment again for the language the app now runs in.
     */
    public synchronized void initBasedConfig() {
        if (mContext == null) {
            init(App.context() != null ? App.context() : AppContextUtils.getContext());
        }
        String lang = SwitchLanguageUtil.getCurrentLangAndCountry(mContext);
        // The config's locale keys use underscores, so a tag such as "zh-CN" is looked up as
        // "zh_CN".
        mCurrentState = analyse(lang == null ? null : lang.replace("-", "_"));
    }

    private EnvConfigDetail analyse(String lang) {
        EnvConfig config = LocaleUtils.getInstance(mContext).getEvnConfig();
        Map<String, EnvConfigDetail> envs = config.getEnvs();
        Map<String, String> locale = config.getLocale();
        PCExt ext = PCExt.fromJson(LocaleUtils.getInstance(mContext).getString(LocaleSpKey.PC_EXT));

        String env = null;
        // A stored PC environment wins only when the config knows it. An unknown one falls through
        // to the language lookup.
        if (ext != null && envs != null && envs.containsKey(ext.e)) {
            env = ext.e;
        }
        if (env == null && locale != null) {
            if (lang != null) {
                env = locale.get(lang);
                if (env == null) {
                    // If the full tag has no entry, the language part alone is tried. For example,
                    // "zh_CN" with no entry is looked up as "zh".
                    env = locale.get(lang.split("_")[0]);
                }
            }
            if (env == null) {
                env = locale.get(DEFAULT_KEY);
            }
        }
        // If no environment is known yet, the "default" environment is used when there is one,
        // else the map's first key in iteration order. When envs is null or empty, env may stay
        // null or unknown.
        if ((env == null || envs == null || !envs.containsKey(env)) && envs != null && !envs.isEmpty()) {
            env = envs.containsKey(DEFAULT_KEY) ? DEFAULT_KEY : envs.keySet().iterator().next();
        }
        // A channel stored with the PC's environment overrides the app's own channel.
        String channel = ext != null && !TextUtils.isEmpty(ext.c) ? ext.c : AppChannelUtils.getChannelName(mContext);

        EnvConfigDetail state = new EnvConfigDetail();
        if (envs != null) {
            state.replaceValue(envs.get(env));
        }
        // The channel's values are applied after the environment's values, so where both set a
        // value the channel's value is kept.
        if (config.getChannels() != null && channel != null) {
            state.replaceValue(config.getChannels().get(channel));
        }
        state.env = env;
        state.channel = channel;
        return state;
    }

    public synchronized EnvConfigDetail getCurrentState() {
        if (mCurrentState == null) {
            // Falls back to the application context from App or the framework, so getCurrentState
            // works even when init was never called.
            init(App.context() != null ? App.context() : AppContextUtils.getContext());
        }
        return mCurrentState;
    }

    public boolean isSupport(EnvConfigDetail.SwitchKey key) {
        return getCurrentState().isSupport(key);
    }

    /**
     * The region for the device's time zone in the config, else the locale's country.
     */
    public String getRegion() {
        Map<String, String> timezoneMap = LocaleUtils.getInstance(mContext != null ? mContext : AppContextUtils.getContext()).getEvnConfig().getTimezoneMap();
        String region = timezoneMap == null ? null : timezoneMap.get(TimeZone.getDefault().getID());
        return TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region;
    }

    public ReportType getReportType() {
        return ReportType.parseInt(LocaleUtils.getInstance(mContext != null ? mContext : AppContextUtils.getContext()).getEvnConfig().getDataReport());
    }
}
