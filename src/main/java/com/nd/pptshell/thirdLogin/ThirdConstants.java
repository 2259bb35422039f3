package com.nd.pptshell.thirdLogin;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The app's own names of the share and third-party login platforms, and the mapping to the share
 * SDK's.
 */
public class ThirdConstants {

    /** WeChat app id, set from the third-party key config at start (ThirdsInit). */
    public static String WEIXIN_APP_KEY = "";

    public enum ShareType {
        WEIXIN("weixin", SHARE_MEDIA.WEIXIN),
        WEIXIN_CIRCLE("wechat_circle", SHARE_MEDIA.WEIXIN_CIRCLE),
        WEIXIN_MINA("wechat_mina", SHARE_MEDIA.WEIXIN),
        QQ("qq", SHARE_MEDIA.QQ),
        QZONE("qzone", SHARE_MEDIA.QZONE),
        WEIBO("sinawb", SHARE_MEDIA.SINA),
        Facebook("facebook", SHARE_MEDIA.FACEBOOK),
        Google("google", SHARE_MEDIA.GOOGLEPLUS);

        /** The platform's name, as the user center and the analytics know it. */
        public final String platform;
        private final SHARE_MEDIA media;

        ShareType(String platform, SHARE_MEDIA media) {
            this.platform = platform;
            this.media = media;
        }

        public String getPlatName() {
            return platform;
        }

        public SHARE_MEDIA getMedia() {
            return media;
        }
    }

    /** The share type of an SDK platform, or null if the app has none for it. */
    public static ShareType getShareType(SHARE_MEDIA media) {
        for (ShareType type : ShareType.values()) {
            if (type.media == media) {
                return type;
            }
        }
        return null;
    }

    /** The type named by a third-login platform name (source_plat), or null. */
    public static ShareType getShareType(String platName) {
        for (ShareType type : ShareType.values()) {
            if (type.platform.equalsIgnoreCase(platName)) {
                return type;
            }
        }
        return null;
    }

    public static String getName(ShareType type) {
        return type == null ? "" : type.platform;
    }
}
