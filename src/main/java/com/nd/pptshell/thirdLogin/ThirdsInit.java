/*
 * Copies the WeChat app id into ThirdConstants.WEIXIN_APP_KEY and passes the WeChat, QQ and Sina
 * Weibo keys to the share SDK; a null config changes nothing.
 */
package com.nd.pptshell.thirdLogin;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;

/**
 * Hands the platform keys of the app config to the share SDK.
 */
public class ThirdsInit {

    public static void init(Context context, ThirdKeyConfig config) {
        if (config == null) {
            return;
        }
        // A null id keeps the earlier WEIXIN_APP_KEY, though PlatformConfig still receives it.
        if (config.weixinAppId != null) {
            ThirdConstants.WEIXIN_APP_KEY = config.weixinAppId;
        }
        PlatformConfig.setWeixin(config.weixinAppId, config.weixinAppSecret);
        PlatformConfig.setQQZone(config.qqAppId, config.qqAppKey);
        PlatformConfig.setSinaWeibo(config.sinaAppKey, config.sinaAppSecret, config.sinaRedirectUrl);
    }
}
