// Stand-in for the maker's skin engine (not served): the current skin (the app's own resources until a skin
// package is loaded) and the app locale.
package com.nd.android.skin.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.Locale;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private ResourcesSkinContext mSkin;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized ResourcesSkinContext getSystemSkinContext() {
        if (mSkin == null) {
            Context c = AppContextUtils.getContext();
            mSkin = new ResourcesSkinContext(c, c.getResources(), c.getPackageName());
        }
        return mSkin;
    }

    public synchronized void notifySkinUpdate(String skinPath, Resources resources, String packageName) {
        Context c = AppContextUtils.getContext();
        mSkin = new ResourcesSkinContext(c, resources, packageName == null ? c.getPackageName() : packageName);
    }

    public void setAppLocale(Locale locale) {
        Resources res = AppContextUtils.getContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
