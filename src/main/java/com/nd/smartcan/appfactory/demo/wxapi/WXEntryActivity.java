/*
 * Activity that passes its launching intent to ThirdLoginManager after the parent's onCreate, then
 * closes itself.
 */
package com.nd.smartcan.appfactory.demo.wxapi;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.uc.thirdLogin.ThirdLoginManager;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    public WXEntryActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handling runs after the parent's setup, and finish follows at once so no screen stays
        // open.
        ThirdLoginManager.getInstance().handleIntent(this);
        finish();
    }
}
