/*
 * Exposes the Umeng WeChat callback activity under this app's package, inheriting all its
 * behaviour unchanged.
 */
package com.nd.pptshell.thirdLogin.share.activities;

import com.nd.sdp.imapp.fix.Hack;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @brief 微信回调页
 */

public class WXActivity extends WXCallbackActivity {

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
