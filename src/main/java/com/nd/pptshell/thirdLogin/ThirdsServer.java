package com.nd.pptshell.thirdLogin;

import android.content.Context;

import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UCManagerConfiguration;

/**
 * Addresses of the user-center related servers, from the current env config.
 */
public class ThirdsServer {

    /** Names of EnvConfigDetail fields that hold a server address. */
    public enum UrlType {
        UCLogin_BaseURL, UCLogin_AvatarServer, UCLogin_AvatarCDNServer, UCLogin_CaptchaServer,
        LifeCycleURL, ThirdLogin_URL, UC_THIRD_NEW_URL
    }

    private static final ThirdsServer INSTANCE = new ThirdsServer();
    private volatile boolean mUcInited;

    public static ThirdsServer getInstance() {
        return INSTANCE;
    }

    public String getHostUrl(UrlType type) {
        EnvConfigDetail state = LocaleAnalysis.getInstance().getCurrentState();
        String value = state == null ? null : (String) state.getValue(type.name());
        return value == null ? "" : value;
    }

    /** Base of the avatar CDN, ending in "/". */
    public String getAvatarUrl() {
        return withSlash(getHostUrl(UrlType.UCLogin_AvatarCDNServer));
    }

    /** Base URL of the third-login list service, ending in "/" as Retrofit needs. */
    public String getThirdsListUrl() {
        return withSlash(getHostUrl(UrlType.ThirdLogin_URL));
    }

    /** The page of the web third-party login. */
    public String getThirdsLoginUrl() {
        return getHostUrl(UrlType.UC_THIRD_NEW_URL);
    }

    /** Sets the user center up for the current environment. */
    public synchronized void awsLogin(Context context) {
        UCManager.getInstance().init(UCManagerConfiguration.createDefault());
        mUcInited = true;
    }

    public boolean isUcInited() {
        return mUcInited;
    }

    private static String withSlash(String url) {
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }
}
