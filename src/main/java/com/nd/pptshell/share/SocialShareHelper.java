package com.nd.pptshell.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.AppConfigManager;

/**
 * @desc: 分享
 */
public class SocialShareHelper {
    private static final String TAG = SocialShareHelper.class.getSimpleName();

    /**
     * Sent as KEY_BUSINESS_TYPE. ShareAppActivity rewrites the texts per channel only for APP, and
     * rewrites only the title for NET_DISK.
     */
    public static final int APP = 1; //应用
    public static final int NET_DISK = 2; //网盘
    public static final int WEB = 3; //网页
    /**
     * Intent extra keys that ShareAppActivity.getData reads back.
     */
    public static final String KEY_BUSINESS_TYPE = "business_type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_TARGET_URL = "target_url";

    /**
     * 默认分享参数(分享app)
     *
     * @param context 上下文
     * @param title   分享显示标题
     * @param content 分享显示内容
     * @param iconUrl 分享图标
     * @param url     跳转至该链接
     * @return 总是返回 true
     */
    public static boolean share(Context context, String title, String content, String iconUrl, String url) {
        // The inner result is ignored. This returns true even when the URL is empty or the context
        // is null, and nothing was started.
        share(context, title, content, iconUrl, url, APP);
        return true;
    }

    /**
     * 分享
     *
     * @param context       上下文
     * @param title         分享显示标题
     * @param content       分享显示内容
     * @param iconUrl       分享图标
     * @param url           跳转至该链接
     * @param shareBusiness 分享业务类型
     * @return 是否启动了分享界面
     */
    public static boolean share(Context context, String title, String content, String iconUrl, String url, int shareBusiness) {
        // The title is not checked here, but ShareAppActivity finishes at once if the title is
        // empty.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        Intent i = new Intent(context, ShareAppActivity.class);
        // NEW_TASK lets this start from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(KEY_TITLE, title);
        i.putExtra(KEY_CONTENT, content);
        i.putExtra(KEY_ICON_URL, iconUrl);
        i.putExtra(KEY_TARGET_URL, url);
        i.putExtra(KEY_BUSINESS_TYPE, shareBusiness);
        context.startActivity(i);
        return true;
    }

    /**
     * 分享网页
     *
     * @param context 上下文对象
     * @param title 分享显示标题
     * @param content 分享显示内容
     * @param url 分享URL地址
     * @param iconUrl 分享图片ICON地址
     * @return 是否分享
     */
    public static boolean shareWeb(Context context, String title, String content, String url, String iconUrl) {

        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.ppt101_app_name);
        }

        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = AppConfigManager.getInstance().getShareAppIcon();
        }

        // Content falls back to the possibly defaulted title. For example, an empty title and
        // empty content both become the app name.
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        return SocialShareHelper.share(context, title, content, iconUrl, url, WEB);
    }
}
