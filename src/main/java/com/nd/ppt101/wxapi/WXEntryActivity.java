/*
 * Passes the WeChat callback launch to ThirdLoginManager for third-party login handling, then
 * closes the activity at once.
 */
package com.nd.ppt101.wxapi;

import android.os.Bundle;

import com.nd.uc.thirdLogin.ThirdLoginManager;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdLoginManager.getInstance().handleIntent(this);
        finish();
    }
}
