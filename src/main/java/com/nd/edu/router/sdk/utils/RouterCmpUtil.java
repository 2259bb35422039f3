/*
 * Builds the cmp link that opens this SDK's router page for a given target page.
 */
package com.nd.edu.router.sdk.utils;

import com.nd.edu.router.sdk.config.BundleKey;
import com.nd.sdp.imapp.fix.Hack;

import android.net.Uri;

/**
 * cmp 工具类
 */
public class RouterCmpUtil {

    public RouterCmpUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     *
     * 获取打开密钥跳转页面链接
     *
     * @param targetCmp 以cmp://开头的路径
     *
     * cmp://component/page?paramKey=param1&param2=value2
     *
     * @return 密钥跳转页面
     */
    public static String getRouteCmp(String targetCmp) {
        return "cmp://com.nd.edu.component.el-router/router?" + BundleKey.BUNDLE_KEY_TARGET_CMP + "=" + Uri.encode(targetCmp);
    }

}
