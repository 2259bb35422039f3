/*
 * Decides whether a failed request means the user's login can no longer be used, and reacts to it.
 * isThrowTokenInvalid pulls an error code out of three exception kinds and hands it to
 * invalidByCode. For token codes or a missing local token, invalidByCode forces a logout; for an
 * access-denied code it starts a background token check. validateLogin routes any failure of that
 * check back through isThrowTokenInvalid.
 */
package com.nd.pptshell.commonsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *助手类
 */
public class InvalidTokenHelper {

    /**
     * 检查token失败异常
     * @param throwable
     * @return
     */
    public static boolean isThrowTokenInvalid(Throwable throwable) {
        boolean invalid = false;
        if (throwable == null){
            return invalid;
        }
        // Stays empty for any other exception type or when no code can be read, and an empty code
        // makes invalidByCode return false.
        String errorCode = "";
        if (throwable instanceof DaoException) {
            DaoException t = (DaoException) throwable;
            if (t.getExtraErrorInfo() != null) {
                errorCode = t.getExtraErrorInfo().getCode();
            }
        } else if (throwable instanceof HttpException) {
            //其他网络错误
            HttpException exception = (HttpException) throwable;
            try {
                ResponseBody responseBody = exception.response().errorBody();
                // The error body is parsed as JSON; a missing body, non-JSON text or a read
                // failure is caught and leaves the code empty. The body can be read only once.
                String s = responseBody.string();
                JSONObject jsonObject = new JSONObject(s);
                errorCode = jsonObject.optString("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (throwable instanceof AccountException) {
            AccountException e = (AccountException) throwable;
            if (e.getErrorInfo() != null) {
                errorCode = e.getErrorInfo().getCode();
            }
        }
        return invalidByCode(errorCode);
    }

    public static boolean invalidByCode(String errorCode) {
        boolean invalid = false;
        if (!TextUtils.isEmpty(errorCode)) {
            if ("UC/AUTH_INVALID_TOKEN".equals(errorCode) || "UC/AUTH_TOKEN_EXPIRED".equals(errorCode) || "UC/AUTH_UNAVAILABLE_TOKEN".equals(errorCode)) {
                refreshUserLogin(true);
                invalid = true;
            } else if (isTokenFailed()) {
                refreshUserLogin(true);
                invalid = true;
            } else if ("WAF/ACCESS_DENIED".equals(errorCode)) {
                // Access denied does not log out here; it only starts validateLogin, yet still
                // reports true.
                validateLogin();
                invalid = true;
            }
        }
        return invalid;
    }

    /**
     * 检查当前用户token是否缺失
     * @return
     */
    private static boolean isTokenFailed() {
        if (UCManager.getInstance().getCurrentUser() == null || UCManager.getInstance().getCurrentUser().getMacToken() == null) {
            return true;
        }
        MacToken macToken = UCManager.getInstance().getCurrentUser().getMacToken();
        return TextUtils.isEmpty(macToken.getMacKey()) || TextUtils.isEmpty(macToken.getAccessToken());
    }

    /**
     * 刷新账户
     * @param forceLogout
     */
    public static void refreshUserLogin(boolean forceLogout) {
        Log.d("######","登录失效，退出登录");
        if (forceLogout){
            UCManager.getInstance().logoutForce();
        }
        // The event is posted 500 ms later on the main thread, so subscribers receive it on the UI
        // thread after the logout call has already returned.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                EventBus.getDefault().post(new RefreshUserLogin());
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * 请求接口验证token
     */
    public static void validateLogin() {
        // Returns without any request when no user, mac token or access token is present.
        if (!isLogin()) {
            return;
        }
        Observable.just("").
                flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            // Runs on an io thread via subscribeOn; an AccountException becomes an
                            // error, delivered to the subscriber on the main thread.
                            UCManager.getInstance().validateToken(UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken());
                        } catch (AccountException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An access-denied result is dropped: passing it on would make
                        // invalidByCode call validateLogin again and repeat the check
                        // indefinitely.
                        if (e instanceof AccountException && ((AccountException) e).getErrorInfo() != null
                                && "WAF/ACCESS_DENIED".equals(((AccountException) e).getErrorInfo().getCode())) {
                            return;
                        }
                        // Any other failure is fed back through isThrowTokenInvalid, so an invalid-token
                        // code leads to a forced logout. The returned flag is not used.
                        InvalidTokenHelper.isThrowTokenInvalid(e);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * True only when the current user, its mac token and a non-empty access token all exist;
     * unlike isTokenFailed, it ignores the mac key.
     */
    private static boolean isLogin() {
        return !(UCManager.getInstance().getCurrentUser() == null || UCManager.getInstance().getCurrentUser().getMacToken() == null || TextUtils.isEmpty(UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken()));
    }
}
