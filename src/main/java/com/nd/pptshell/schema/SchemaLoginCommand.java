/*
 * Handles a deep-link URI that carries a serialized login result: parse turns its query parameters
 * into a param object, and execute opens the home screen, makes the carried account the signed-in
 * one, then runs the requested action. If nobody is signed in it runs a token login on the network
 * executor. If a different user is signed in it first logs out through the third-party login
 * helper and then logs in. If it is the same user it goes straight to the action. Success and
 * failure callbacks are wrapped so they run on the main thread, and the presenter, login helper
 * and handler are created lazily and kept in fields.
 */
package com.nd.pptshell.schema;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.helper.ThirdAutoLoginHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.IThirdLoginCallback;
import com.nd.pptshell.thirdLogin.thirdlogin.ThirdLoginHelper;
import com.nd.pptshell.user.login.IUserLoginContract;
import com.nd.pptshell.user.login.UserLoginPresenter;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.frame.command.CommandCallback;

import java.util.Map;

import org.json.JSONObject;

public class SchemaLoginCommand extends SchemaBaseCommand<SchemaLoginParam> {

    /**
     * Created on the first doLogin call with the no-op view below, then reused for later logins by
     * this command instance.
     */
    private IUserLoginContract.Presenter mLoginPresenter;
    private ThirdLoginHelper mThirdLoginHelper;
    private Handler mHandler;

    /**
     * Every callback of this view is empty, so the presenter's UI notifications have no visible
     * effect here; results reach the user only through the listeners built in execute.
     */
    private IUserLoginContract.View mView = new IUserLoginContract.View() {
        @Override
        public void setPresenter(IUserLoginContract.Presenter presenter) {

        }

        @Override
        public void showUserPhoto() {

        }

        @Override
        public void setIdentify(SessionResult result) {

        }

        @Override
        public void clearAccount() {

        }

        @Override
        public void clearPwd() {

        }

        @Override
        public void showLoginFailedHint(String str) {

        }

        @Override
        public void hideHint() {

        }

        @Override
        public void onLoginPrepare(String username) {

        }

        @Override
        public void onLoginSuccess() {


        }

        @Override
        public void onLoginFailed(String username, AccountException ex) {

        }

        @Override
        public void showValidateView(boolean bShow) {

        }

        @Override
        public void hideLoadingView() {

        }

    };

    @Override
    public void execute(final Activity activity, final SchemaLoginParam param) {
        // Does nothing unless a login result was parsed; parse returns null on any exception, so a
        // malformed URI stops here without feedback.
        if (activity != null && param != null && param.getLoginResult() != null) {
            // The home screen is started before any check, so it opens even when the action is
            // rejected below or the login later fails.
            HomeTabContainerActivity.start(activity);
            // Action "1" needs the operating-activity switch in the current locale config; when it
            // is unsupported a toast is shown and no login is attempted.
            if ("1".equals(param.getAction())) {
                EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
                if (!envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.OPERATING_ACTIVITY)) {
                    CommonToast.showLongToast(activity, activity.getString(R.string.activities_not_support_tip));
                    return;
                }
            }

            // Skipped if the activity is finishing by the time login completes; an exception from
            // doAction, such as params that are not valid JSON, is only printed.
            Callback0 successListener = new Callback0() {
                @Override
                public void call() {
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            doAction(activity, param);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };

            Callback0 failureListener = new Callback0() {
                @Override
                public void call() {
                    if (activity != null && !activity.isFinishing()) {
                        ToastHelper.showShortToast(activity, activity.getString(R.string.login_uclogin_failed));
                    }
                }
            };


            // Example: a current id of 42 and a uid of "42" match through String.valueOf, so the
            // success listener runs at once with no network call; a null id means nobody is signed
            // in.
            if (getCurrentUserId() == null) {
                doLogin(param.getLoginResult(), successListener, failureListener);
            } else if (!String.valueOf(getCurrentUserId()).equals(param.getLoginResult().getUid())) {


                doSwitchUser(activity,
                        param.getLoginResult(),
                        successListener,
                        failureListener);
            } else {
                successListener.call();
            }
        }
    }

    /**
     * Only action "1" has an effect: params must be a JSON object string, and its "url" field
     * (empty if absent, through optString) is opened in LoadUrlActivity.
     */
    private void doAction(Activity activity, SchemaLoginParam data) throws Exception {
        if ("1".equals(data.getAction())) {
            JSONObject jsonObject = new JSONObject(data.getParams());
            String url = jsonObject.optString("url");
            LoadUrlActivity.startActivity(activity, "", url);
        }
    }


    private void doSwitchUser(Activity activity,
                              LoginResult loginResult,
                              Callback0 Success,
                              Callback0 Failure) {

        if (mThirdLoginHelper == null) {
            mThirdLoginHelper = new ThirdLoginHelper(activity.getApplicationContext());
        }

        // Wrapped before the logout so both outcomes are posted to the main thread; doLogin sees
        // that these are already wrappers and does not wrap them again.
        final Callback0 success = new CallbackWrapper(Success);
        final Callback0 failure = new CallbackWrapper(Failure);

        // Login starts only from the logout success callback, so the old session ends before the
        // new token login; a failed logout reports failure and skips the login.
        mThirdLoginHelper.logout(activity, new CommandCallback<String>() {
            @Override
            public void onSuccess(String res) {
                doLogin(loginResult,
                        success,
                        failure);
            }

            @Override
            public void onFail(Exception e) {

                if (failure != null) {
                    failure.call();
                }
            }
        }, new IThirdLoginCallback() {
            @Override
            public void onStart(ThirdConstants.ShareType share_media) {

            }

            @Override
            public void onComplete(ThirdConstants.ShareType share_media, int i, Map<String, String> map) {
                // Clears the stored third-party login type once that flow completes.
                mThirdLoginHelper.clearThirdLoginType();
            }

            @Override
            public void onError(ThirdConstants.ShareType share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(ThirdConstants.ShareType share_media, int i) {

            }
        });
    }


    /**
     * The token login blocks, so it runs on the network executor, and the outcome comes back
     * through wrapped callbacks posted to the main thread.
     */
    private void doLogin(final LoginResult loginResult, Callback0 successListener, Callback0 failureListener) {
        if (mLoginPresenter == null) {
            mLoginPresenter = new UserLoginPresenter(mView);
        }

        // The instanceof checks stop double wrapping when the callbacks arrive from doSwitchUser.
        final Callback0 successCallback = (successListener instanceof CallbackWrapper) ? successListener: new CallbackWrapper(successListener);
        final Callback0 failureCallback = (failureListener instanceof CallbackWrapper) ? failureListener: new CallbackWrapper(failureListener);

        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {

            @Override
            public void run() {
                User user = null;
                try {
                    // Any exception from the token login leaves user null, which is handled as a
                    // failed login.
                    user = ThirdAutoLoginHelper.tokenLogin(loginResult.getAccessToken(), loginResult.getMacKey());
                } catch (Exception e) {
                }

                if (user != null) {
                    // The login flag and the saved user info are set before the success callback
                    // is posted, so doAction runs with the new session already recorded.
                    App.setLogin(true);

                    mLoginPresenter.saveUserInfoAndNotify(UsManagerHelper.getUcNotChecked().getCurrentUser(), getAccountName(user));
                    if (successCallback != null) {
                        successCallback.call();
                    }
                } else {
                    if (failureCallback != null) {
                        failureCallback.call();
                    }
                }

            }
        });
    }

    /**
     * Returns the mobile number only when the "user_source" property is "MOBILE_REGISTER"; a null
     * user, no properties, another source, a non-String value that fails the cast, or any other
     * exception all give an empty string.
     */
    private String getAccountName(User user) {
        String accountName = "";

        try {
            if (user == null) {
                return "";
            }

            Map<String, Object> properties = user.getAdditionalProperties();
            if (properties == null || properties.size() == 0) {
                return "";
            }

            if (properties.containsKey("user_source")) {
                String us = (String) properties.get("user_source");
                if ("MOBILE_REGISTER".equals(us)) {
                    accountName = user.getMobile();
                    return accountName;
                }
            }
        } catch (Exception e) {

        }
        return accountName;
    }

    @Override
    public SchemaLoginParam parse(Uri uri) {
        SchemaLoginParam param = null;
        try {
            param = new SchemaLoginParam();

            String loginResultStr = uri.getQueryParameter("login_result");

            LoginResult loginResult = JSON.parseObject(loginResultStr, LoginResult.class);
            param.setLoginResult(loginResult);

            param.setAction(uri.getQueryParameter("action"));
            param.setParams(uri.getQueryParameter("params"));
        } catch (Exception ex) {
            param = null;
        }
        return param;
    }

    /**
     * Null when there is no current user or any step throws, which execute reads as nobody signed
     * in.
     */
    private Long getCurrentUserId() {
        Long id = null;
        try {
            id = UsManagerHelper.getUcNotChecked().getCurrentUser().getUserId();
        } catch (Exception ex) {

        }
        return id;
    }

    /**
     * Delivers the wrapped callback on the main thread.
     */
    private class CallbackWrapper implements Callback0 {

        /**
         * May be null, in which case call does nothing.
         */
        Callback0 mCallback;

        public CallbackWrapper(Callback0 callback) {
            this.mCallback = callback;
        }

        @Override
        public void call() {
            if (mCallback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.call();
                    }
                });
            }
        }
    }

    /**
     * Runs the task at once when already on the main thread, otherwise posts it to a Handler on
     * the main looper, created the first time one is needed; a null runnable is ignored.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(runnable);
            }
        }
    }
}
