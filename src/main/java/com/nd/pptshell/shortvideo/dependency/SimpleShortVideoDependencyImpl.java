/*
 * Fallback used when the host registers no dependency. It reports no login, a null account, user
 * id 0, and a null top activity and video duration. Toasts and login requests are ignored, and it
 * always claims a simplified-Chinese locale.
 */
package com.nd.pptshell.shortvideo.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Locale;

public class SimpleShortVideoDependencyImpl extends ShortVideoDependency {

    public SimpleShortVideoDependencyImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void showToast(Context context, String message) {

    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    /**
     * The callback is never invoked, so a caller waiting for login gets no result.
     */
    @Override
    public void startLoginActivity(Activity activity, Callback0 callback) {

    }

    @Override
    public Activity getTopActivity() {
        return null;
    }

    @Override
    public String getVideoDuration(String url) {
        return null;
    }

    @Override
    public String getCurrentLangAndCountry(Context context) {
        // Ignores the context and always yields "zh-CN" from Locale.SIMPLIFIED_CHINESE.
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        return locale.getLanguage()+"-"+locale.getCountry();
    }

    @Override
    public boolean isChinese(Context context) {
        // Always true, consistent with the fixed zh-CN locale above.
        return true;
    }
}
