/*
 * Stores third-party login info as JSON in private SharedPreferences and later reads it back
 * exactly once, posting it as a sticky ThirdAutoLoginEvent. doThirdLogin opens UserLoginActivity
 * with the info as an extra, and tokenLogin checks a token from another app through UCManager.
 * Call saveData before justAutoThirdLogin, since the read clears the stored data.
 */
package com.nd.pptshell.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.event.ThirdAutoLoginEvent;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方自动登录信息的保存与读取
 *
 */
public class ThirdAutoLoginHelper {
    /**
     * SharedPreferences file holding only this one entry, so clearing the file removes nothing
     * else.
     */
    private static final String SP_NAME = "third_auto_login_info";
    private static final String SP_KEY = "third_auto_login_key";

    public static void saveData(Context context, JsResponseUserInfo info) {
        // A null info writes nothing and leaves any earlier saved value in place.
        if (info != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = gson.toJson(info);
            // commit writes synchronously on the calling thread.
            sp.edit()
                    .putString(SP_KEY, json)
                    .commit();
        }
    }

    /**
     *  读取并清除保存的第三方登录信息，以 sticky 事件发出
     */
    public static void justAutoThirdLogin(Context context ){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        String infoJson = sp.getString(SP_KEY, "");

        // 清除相关数据
        sp.edit().clear().commit();

        // The file was already cleared, so the stored data is used up even if it turns out empty.
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        Gson gson = new Gson();
        JsResponseUserInfo info = gson.fromJson(infoJson, JsResponseUserInfo.class);
        if (info != null) {
            // Posted sticky, so subscribers that register later still receive it.
            EventBus.getDefault()
                    .postSticky(new ThirdAutoLoginEvent(info));
        }
    }


    /**
     * 第三方登陆
     */
    public static void doThirdLogin(Context context, JsResponseUserInfo usrInfoObj) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("THIRD_AUTO_LOGIN", usrInfoObj);
        // 清除目标 Activity 之上的 Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用其他应用传来的 token 登录：用户中心认可该 token 且 mac key 相符时返回其用户，否则为 null
     */
    public static User tokenLogin(String accessToken, String macKey) throws AccountException {
        // An AccountException thrown here propagates to the caller.
        UCManager.getInstance().validateToken(accessToken);
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // A null current user or a mac key that differs from macKey gives null instead of a user.
        if (currentUser == null || !TextUtils.equals(currentUser.getMacToken().getMacKey(), macKey)) {
            return null;
        }
        return currentUser.getUser();
    }
}
