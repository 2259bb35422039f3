package com.nd.pptshell.helper;

import android.view.View;

import com.nd.smartcan.appfactory.script.webkit.HttpRequestInterceptBeanImp;

/**
 * Skin 帮助类
 *
 */
public class SkinHelper {
    /**
     * 获取本地的Skin，当前始终返回 null
     *
     * @param view view
     * @param url  url
     *
     * @return 本地缓存的 HttpRequestInterceptBeanImp
     */

    public static HttpRequestInterceptBeanImp getLocalSkin(View view, String url) {
        // Always returns null and ignores both arguments, so callers must handle null.
        return null;
    }
}
