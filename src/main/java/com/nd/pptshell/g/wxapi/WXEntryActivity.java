/*
 * Receives the callback activity launch, passes its intent to ThirdLoginManager for third-party
 * login, then closes itself at once.
 */
package com.nd.pptshell.g.wxapi;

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
