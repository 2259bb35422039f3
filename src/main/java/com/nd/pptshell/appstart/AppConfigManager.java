/*
 * Loads the app configuration once at init: the asset path comes from VersionSwitchManager, the
 * file is read and parsed by Gson into an AppConfig, then its app ids are copied into static
 * ConstantUtils fields. The public getters read values from the parsed config, mostly from its
 * extraInfo map. The share-site and official-site getters prefer the current LocaleAnalysis state
 * and fall back to the config. Every getter dereferences mAppConfig, so init must have run and
 * parsed successfully before any of them is called.
 */
package com.nd.pptshell.appstart;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.appstart.bean.AppConfig;
import com.nd.pptshell.appstart.bean.AppIdConfig;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.slidemenu.version.VersionSwitchManager;
import com.nd.pptshell.thirdLogin.ThirdKeyConfig;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * App配置读取管理类
 */

public class AppConfigManager {
    private static final String TAG = "AppConfigManager";

    private static volatile AppConfigManager instance;
    private AppConfig mAppConfig;
    private Context mContext;


    //*****************单例区块*****************//
    //********************************************//
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    private AppConfigManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    //********************************************//


    //*****************生命周期区块*****************//
    //********************************************//
    public void init(Context context) {
        mContext = context;
        // Order matters: initSdpAppId reads mAppConfig, so it can only run after initConfigData
        // has parsed the file.
        initConfigData();
        initSdpAppId();
    }
    //********************************************//


    //*****************私有方法区块*****************//
    //********************************************//

    //从配置文件读取Config数据
    private void initConfigData() {
        try {
            // The config asset depends on the currently selected version, so switching versions
            // changes which file is loaded on the next init.
            String currentConfigPath = VersionSwitchManager.getInstance(mContext).getCurrentConfigPath();
            String configContent = FileUtils.readFileFromAssert(mContext, currentConfigPath);
            Gson gson = new Gson();
            mAppConfig = gson.fromJson(configContent, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initConfigData Error:"+e.getMessage());
        }
    }

    private void initSdpAppId() {
        // Overwrites the static ids in ConstantUtils with the values from the config's appIdConfig
        // section, replacing any values set earlier.
        AppIdConfig appIds = mAppConfig.appIdConfig;
        ConstantUtils.SDP_APP_ID = appIds.sdp_app_id;
        ConstantUtils.CLASS_FLOW_SDP_APP_ID = appIds.classflow_app_id;
        ConstantUtils.WEBIM_SDP_APP_ID = appIds.webim_app_id;
        ConstantUtils.AI_APP_ID = appIds.ai_app_id;
        ConstantUtils.USER_TASK_APP_ID = appIds.usertask_app_id;
    }
    //********************************************//

    //*****************公开方法区块*****************//
    //********************************************//
    public ThirdKeyConfig getThirdKeyConfig() {
        return mAppConfig.getThirdKeyConfig();
    }

    public Map<String, String> getExtraInfo() {
        return mAppConfig.extraInfo;
    }

    /**
     * The key is looked up directly in extraInfo, so a key not present in the config gives null.
     */
    public String getExtra(String key) {
        Map<String, String> extraInfo = mAppConfig.extraInfo;
        return extraInfo.get(key);
    }

    public String getLocalePath() {
        Map<String, String> extraInfo = mAppConfig.extraInfo;
        return extraInfo.get("localeConfigFile");
    }

    public String getGrayUrl() {
        Map<String, String> extraInfo = mAppConfig.extraInfo;
        String debug_gray_url = extraInfo.get("debug_gray_url");
        return extraInfo.get("release_gray_url");
    }

    //********************************************//

    //获取分享出去的网站，优先取语言包，没有再fallback到config
    public String getShareWebSite(){

        // A locale value counts only when the state exists and SHARE_WEB_SITE is non-empty. A null
        // state, or an empty or null value, falls back to extraInfo "share_web_site".
        return LocaleAnalysis.getInstance().getCurrentState() != null && !TextUtils.isEmpty(LocaleAnalysis.getInstance().getCurrentState().SHARE_WEB_SITE) ? LocaleAnalysis.getInstance().getCurrentState().SHARE_WEB_SITE
                : mAppConfig.extraInfo.get("share_web_site");
    }

    //获取分享弹窗上的ICON
    public String getShareAppIcon() {
        return  mAppConfig.extraInfo.get("share_app_icon");
    }

    //获取配置在相册中显示的名称
    public String getAppAlbumName() {
        return mAppConfig.extraInfo.get("album_name");
    }

    //获取官方网站，优先取语言包，没有再取config，仍为空则使用分享网站
    public String getOfficeWebSite() {
        String webSite;
        // Three-level fallback: locale OFFICE_WEB_SITE, then extraInfo "web_site", then
        // getShareWebSite. For example, with no locale state and no "web_site" entry, the result
        // is the config's "share_web_site".
        if (LocaleAnalysis.getInstance().getCurrentState() != null &&
                !TextUtils.isEmpty(LocaleAnalysis.getInstance().getCurrentState().OFFICE_WEB_SITE))
            webSite = LocaleAnalysis.getInstance().getCurrentState().OFFICE_WEB_SITE;
        else {
            Map<String, String> extraInfo = mAppConfig.extraInfo;
            webSite = extraInfo.get("web_site");

            if (TextUtils.isEmpty(webSite))
                webSite = getShareWebSite();
        }

        return webSite;
    }

}
