/*
 * Turns a launch intent carrying third-party login credentials into an auto-login request.
 * onCreate calls checkParam, which checks the four extras and fills the info field. It then takes
 * one of four routes: show a failure toast, save the credentials and restart when App reports it
 * is not initialised, close when a user is already logged in, or post a sticky
 * ThirdAutoLoginEvent. Every route finishes the activity without setting a layout.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.pptshell.event.ThirdAutoLoginEvent;
import com.nd.pptshell.helper.ThirdAutoLoginHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;

public class ThirdAutoLoginActivity extends Activity {

    private static final String TAG = "ThirdAutoLoginActivity";

    /**
     * Null until checkParam succeeds; saveData and doLogin run only on paths where checkParam
     * returned true.
     */
    private JsResponseUserInfo info;

    public ThirdAutoLoginActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkParam()) {
            Log.d(TAG, "参数错误，登录失败");
            ToastHelper.showShortToast(ThirdAutoLoginActivity.this, R.string.login_uclogin_failed);
            finish();
        } else if (App.isAppDie()) {
            Log.d(TAG, "未初始化就进来啦~~~");
            // App not initialised yet: the parsed credentials go to ThirdAutoLoginHelper.saveData,
            // then the activity finishes and restarts through SwitchLanguageUtil instead of
            // logging in directly.
            ThirdAutoLoginHelper.saveData(getApplicationContext(), info);
            finish();
            SwitchLanguageUtil.restart(ThirdAutoLoginActivity.this);
        } else if (App.isLogin()) {
            finish();
        } else {
            doLogin();
        }
    }

    /**
     * Returns false for a null intent. Otherwise open_id, org, plat and token must all be
     * non-empty, since TextUtils.isEmpty treats null and "" alike. For example, an intent without
     * token returns false and leaves info null.
     */
    private boolean checkParam() {
        Intent intent = getIntent();
        if (intent != null) {
            String openId = intent.getStringExtra("open_id");
            String orgName = intent.getStringExtra("org");
            String sourcePlat = intent.getStringExtra("plat");
            String accessToken = intent.getStringExtra("token");

            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(orgName)
                    && !TextUtils.isEmpty(sourcePlat) && !TextUtils.isEmpty(accessToken)) {
                info = new JsResponseUserInfo();
                info.setOpen_id(openId);
                info.setOrg_name(orgName);
                info.setSource_plat(sourcePlat);
                info.setThird_access_token(accessToken);

                return true;
            }
        }

        return false;
    }

    private void doLogin() {
        // A sticky post stays in EventBus after this activity finishes, so a subscriber that
        // registers later still receives the credentials.
        EventBus.getDefault().postSticky(new ThirdAutoLoginEvent(info));
        finish();
    }
}
