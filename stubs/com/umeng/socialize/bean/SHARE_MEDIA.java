// Stand-in for the Umeng share SDK (not served): the share/sign-in platforms, with the app that serves each.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"), FACEBOOK("com.facebook.katana"), GOOGLEPLUS("com.google.android.apps.plus");

    private final String mPackage;

    SHARE_MEDIA(String pkg) {
        mPackage = pkg;
    }

    public String getPackageName() {
        return mPackage;
    }
}
