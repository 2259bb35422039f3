package com.nd.pptshell.localeconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.localeconfig.bean.EnvConfig;
import com.nd.pptshell.localeconfig.bean.LocaleSpKey;
import com.nd.pptshell.localeconfig.bean.PCExt;
import com.nd.pptshell.localeconfig.request.LocaleDataRequest;
import com.nd.pptshell.localeconfig.response.LocaleObjectResponse;
import com.nd.pptshell.util.AppChannelUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;

import rx.Observer;

/**
 * The locale (environment) config: reads it from the assets file named in the app config, or
 * from the newer copy cached from the locale service, and keeps the locale preferences
 * (LocaleSpKey), among them the environment a PC asked to switch to (PC_EXT).
 */
public class LocaleUtils {
    private static final String TAG = "LocaleUtils";
    private static final String SP_NAME = "locale_config";
    private static LocaleUtils instance;

    private final Context mContext;
    private final SharedPreferences mSp;
    private EnvConfig mEnvConfig;

    private LocaleUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocaleUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleUtils(context);
        }
        return instance;
    }

    public void putInt(LocaleSpKey key, int value) {
        mSp.edit().putInt(key.getValue(), value).commit();
    }

    public int getInt(LocaleSpKey key) {
        return mSp.getInt(key.getValue(), 0);
    }

    public void putString(LocaleSpKey key, String value) {
        mSp.edit().putString(key.getValue(), value).commit();
    }

    public String getString(LocaleSpKey key) {
        return mSp.getString(key.getValue(), "");
    }

    /**
     * The assets config, replaced by the cached remote one when that has a higher version.
     */
    public synchronized EnvConfig getEvnConfig() {
        if (mEnvConfig == null) {
            EnvConfig local = null;
            try {
                String path = AppConfigManager.getInstance().getLocalePath();
                local = new Gson().fromJson(FileUtils.readFileFromAssert(mContext, path), EnvConfig.class);
            } catch (Exception e) {
                Log.e(TAG, "read locale config failed", e);
            }
            EnvConfig cache = null;
            try {
                cache = new Gson().fromJson(getString(LocaleSpKey.CONFIG_CACHE), EnvConfig.class);
            } catch (Exception e) {
                Log.e(TAG, "read cached locale config failed", e);
            }
            mEnvConfig = cache != null && (local == null || cache.getVersion() > local.getVersion()) ? cache : local;
            if (mEnvConfig == null) {
                mEnvConfig = new EnvConfig();
            }
        }
        return mEnvConfig;
    }

    /**
     * True while no PC environment is stored, so the app runs in its own default environment.
     */
    public boolean isDefaultEvn() {
        return PCExt.fromJson(getString(LocaleSpKey.PC_EXT)) == null;
    }

    /**
     * Whether the environment the PC gives (PC_EXT json) is a known one other than the current.
     */
    public boolean checkNeedSwitch(String pcExt) {
        PCExt ext = PCExt.fromJson(pcExt);
        if (ext == null || TextUtils.isEmpty(ext.e)) {
            return false;
        }
        EnvConfig config = getEvnConfig();
        if (config.getEnvs() == null || !config.getEnvs().containsKey(ext.e)) {
            return false;
        }
        LocaleAnalysis analysis = LocaleAnalysis.getInstance();
        String channel = TextUtils.isEmpty(ext.c) ? AppChannelUtils.getChannelName(mContext) : ext.c;
        return !ext.e.equals(analysis.getCurrentState().env) || !TextUtils.equals(channel, analysis.getCurrentState().channel);
    }

    /**
     * Stores the PC's environment ("" goes back to the default one) and restarts the app so every
     * part starts in it.
     */
    public void switchEnvAndRestart(boolean restart, String pcExt) {
        putString(LocaleSpKey.PC_EXT, pcExt == null ? "" : pcExt);
        LocaleAnalysis.getInstance().init(mContext);
        if (restart) {
            SwitchLanguageUtil.restart(mContext);
        }
    }

    /**
     * Asks the locale service for the current channel's config in the current language and caches
     * it when its version is newer; it is used from the next start on.
     */
    public void cacheFromRemote() {
        String channel = AppChannelUtils.getChannelName(mContext);
        String lang = SwitchLanguageUtil.getCurrentLangAndCountry(mContext);
        LocaleDataRequest.getInstance().getLocaleConfig(channel, lang).subscribe(new Observer<LocaleObjectResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "cacheFromRemote failed: " + e.getMessage());
            }

            @Override
            public void onNext(LocaleObjectResponse response) {
                if (response != null && response.value != null
                        && response.value.getVersion() > getEvnConfig().getVersion()) {
                    putString(LocaleSpKey.CONFIG_CACHE, new Gson().toJson(response.value));
                }
            }
        });
    }
}
