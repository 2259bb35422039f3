/*
 * Runs third-party login in two steps: loginThirdPlatform asks the share SDK to authorise a
 * platform and reports through IThirdLoginCallback, then the caller passes the returned data to
 * umengThirdLogin, or the web page's data to webThirdLogin, to log in to the user center. Both
 * login paths store the platform name in private preferences before calling the user center, and
 * logout reads it back to revoke that platform's authorisation. The preferences go through the
 * context given to the constructor, which destroy clears.
 */
package com.nd.pptshell.thirdLogin.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.command.CommandCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party login: the platform authorisation through the share SDK, then the user-center login
 * with the platform's token. The platform last used is kept so that logout can revoke it.
 */
public class ThirdLoginHelper {

    private static final String PREF_NAME = "third_login";
    private static final String KEY_TYPE = "third_login_type";

    private Context mContext;

    public ThirdLoginHelper(Context context) {
        // The application context is preferred so the helper holds no activity; the given context
        // is used if it has none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** Asks the platform named by sourcePlat to authorise this app. */
    public void loginThirdPlatform(Activity activity, String sourcePlat, IThirdLoginCallback callback) {
        // Matching ignores case, e.g. "QQ" gives type QQ; an unknown name fails at once with a
        // null type and action 0.
        ThirdConstants.ShareType type = ThirdConstants.getShareType(sourcePlat);
        if (type == null) {
            callback.onError(null, 0, new IllegalArgumentException("unknown platform " + sourcePlat));
            return;
        }
        // Results arrive through AuthListener, which maps the SDK platform back to a ShareType.
        UMShareAPI.get(activity).getPlatformInfo(activity, type.getMedia(), new AuthListener(callback));
    }

    /** Logs in to the user center with the data of a platform authorisation. */
    public void umengThirdLogin(ThirdConstants.ShareType type, Map<String, String> data, LoginCallback callback) {
        // Key names differ between platforms, so the first non-null of each pair is taken, e.g.
        // data with "uid" but no "openid" uses uid; either value may end up null.
        String openId = first(data, "openid", "uid");
        String token = first(data, "access_token", "accessToken");
        // Saved before the login call, so it stays stored even if the login then fails.
        saveThirdLoginType(type.getPlatName());
        // getUcChecked sets the user center up first if that has not yet happened.
        UsManagerHelper.getUcChecked().loginThirdPlatform(type.getPlatName(), openId, token,
                ConstantUtils.getOrgName(), callback);
    }

    /** Logs in to the user center with what the web third-login page handed back. */
    public void webThirdLogin(JsResponseUserInfo info, LoginCallback callback) {
        saveThirdLoginType(info.getSource_plat());
        UsManagerHelper.getUcChecked().loginThirdPlatform(info.getSource_plat(), info.getOpen_id(),
                info.getThird_access_token(), info.getOrg_name(), callback);
    }

    /**
     * Logs out of the user center, then revokes the authorisation of the platform last logged in
     * with, if any (reported to thirdCallback).
     */
    public void logout(Activity activity, CommandCallback<String> callback, IThirdLoginCallback thirdCallback) {
        // If the forced logout throws, the callback gets onFail and the saved platform is neither
        // read nor revoked.
        try {
            UCManager.getInstance().logoutForce();
        } catch (Exception e) {
            callback.onFail(e);
            return;
        }
        // The stored name is not cleared here; an empty one matches no type, so nothing is
        // revoked.
        ThirdConstants.ShareType type = ThirdConstants.getShareType(getThirdLoginType());
        if (type != null && thirdCallback != null) {
            UMShareAPI.get(activity).deleteOauth(activity, type.getMedia(), new AuthListener(thirdCallback));
        }
        // Success is reported at once, without waiting for the revocation, whose outcome goes to
        // thirdCallback.
        callback.onSuccess("");
    }

    public String getThirdLoginType() {
        return prefs().getString(KEY_TYPE, "");
    }

    public void clearThirdLoginType() {
        prefs().edit().remove(KEY_TYPE).apply();
    }

    public void destroy() {
        // After this prefs() has no context, so the preference methods must not be called again.
        mContext = null;
    }

    private void saveThirdLoginType(String type) {
        prefs().edit().putString(KEY_TYPE, type).apply();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the value of the first key with a non-null value, or null for a null map or no
     * match.
     */
    private static String first(Map<String, String> data, String... keys) {
        if (data != null) {
            for (String key : keys) {
                if (data.get(key) != null) {
                    return data.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Adapts SDK auth events to IThirdLoginCallback; WEIXIN and WEIXIN_MINA share one SDK media,
     * so WEIXIN, listed first, is reported, and a platform with no app type gives null.
     */
    private static class AuthListener implements UMAuthListener {
        private final IThirdLoginCallback mCallback;

        AuthListener(IThirdLoginCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
            mCallback.onStart(ThirdConstants.getShareType(media));
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            mCallback.onComplete(ThirdConstants.getShareType(media), action, data);
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
            mCallback.onError(ThirdConstants.getShareType(media), action, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            mCallback.onCancel(ThirdConstants.getShareType(media), action);
        }
    }
}
