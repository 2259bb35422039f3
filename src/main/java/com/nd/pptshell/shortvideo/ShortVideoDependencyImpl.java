/*
 * Serves the short video module's outward needs by passing each call to app-wide helpers. Login
 * state and account come from App, and the user id comes from the user-center client. Login goes
 * through LoginManager, language checks through SwitchLanguageUtil, and video duration through
 * MediaRecorderUtils. No state is kept here, so each result reflects the app at the moment of the
 * call.
 */
package com.nd.pptshell.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.videoquick.util.MediaRecorderUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;

/**
 * 短视频模块对外界依赖实现类。<br>
 */

public class ShortVideoDependencyImpl extends ShortVideoDependency {

    public ShortVideoDependencyImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 是否已经登录
    @Override
    public boolean isLogin() {
        return App.isLogin();
    }

    // 获取当前登录的账户名称
    @Override
    public String getAccount() {
        return App.getAccount();
    }

    // 获取当前登录的userId
    @Override
    public long getUserId() {

        // When the user-center client has no current user, the result is 0 instead of a user id.
        CurrentUser currentUser = UsManagerHelper.getUcNotChecked().getCurrentUser();
        return currentUser != null ? currentUser.getUserId() : 0;
    }

    // 启动登录界面以供用户在当前activity下登录。
    @Override
    public void startLoginActivity(final Activity activity, final Callback0 loginCallback) {

        // Only a successful login reaches loginCallback, and a null callback is skipped. onFailure
        // does nothing, so on failure the caller gets no call back.
        LoginManager.getInstance().login(activity, new LoginManager.OnLoginListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess() {

                if (loginCallback != null) {
                    loginCallback.call();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    // 获取栈顶页面
    @Override
    public Activity getTopActivity() {
        return App.getApp().getTopActivity().get();
    }

    // 获取并格式化视频时长
    @Override
    public String getVideoDuration(String path) {

        // Returns "00:00" for a null or empty duration. It also returns "00:00", after printing
        // the stack trace, for text that is not a whole number: for example "12.5" throws
        // NumberFormatException. Otherwise the parsed long is formatted with the pattern mm:ss.
        String duration = MediaRecorderUtils.getVideoDuration(path);
        if (TextUtils.isEmpty(duration)) {
            return "00:00";
        }

        try {
            duration = DateUtil.getDateFormatString(Long.parseLong(duration), "mm:ss");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            duration = "00:00";
        }
        return duration;
    }

    // 获取当前语言和该语言所对应的国家
    @Override
    public String getCurrentLangAndCountry(Context context) {
        return SwitchLanguageUtil.getCurrentLangAndCountry(context);
    }

    // 判断当前语言是否为中文
    @Override
    public boolean isChinese(Context context) {
        return SwitchLanguageUtil.isChinese(context);
    }

    @Override
    public void showToast(Context context, String msg) {

    }
}
