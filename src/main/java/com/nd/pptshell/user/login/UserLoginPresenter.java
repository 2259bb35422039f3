/*
 * Runs account login for a view held through a weak reference. goLogin checks the network and
 * separates an organization suffix from the account. commonLogin then makes sure a session id and
 * key exist, fetching one when asked or when none is cached, and ucLogin sends the credentials. A
 * successful login saves the user on a background thread and then notifies the view, while
 * failures go to the view's failure or loading callbacks. mSessionResult is shared state: every
 * session emission writes it and ucLogin reads it, so a session must exist before ucLogin runs.
 */
package com.nd.pptshell.user.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.event.FeedbackMsgReadEvent;
import com.nd.pptshell.slidemenu.feedback.WebIMRequest;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.user.thirdlogin.SaveUserInfoAsyncTask;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.command.CommandCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * login
 */

public class UserLoginPresenter implements IUserLoginContract.Presenter {

    private final static String TAG = UserLoginPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep the view alive; each callback re-reads it and
     * skips view work if it has been cleared.
     */
    private WeakReference<IUserLoginContract.View> mView;
    /**
     * Only written by setSessionResult emissions, and null until the first one arrives.
     */
    private SessionResult mSessionResult;
    /**
     * This field and accountType are plain holders; the login flow in this class does not use
     * them.
     */
    private String account;
    private String accountType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Registers itself with the view at construction, so the view has its presenter before any
     * later call.
     */
    public UserLoginPresenter(IUserLoginContract.View view) {
        this.mView = new WeakReference<IUserLoginContract.View>(view);
        view.setPresenter(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call starts a new subscription. Every emission overwrites mSessionResult and calls the
     * listener. Errors are logged, and while the view exists its loading view is hidden and the
     * message shown. The listener is never told.
     */
    @Override
    public void setSessionResult(final OnSessionListener l) {
        UCLogin.getSessionResult().subscribe(new Observer<SessionResult>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                IUserLoginContract.View userLoginView = mView.get();
                if (userLoginView != null) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        Log.e("GET_SESSION_FAIL", e.getMessage());
                        ToastHelper.showShortToast(App.context(), e.getMessage());
                    }
                    userLoginView.hideLoadingView();
                }
            }

            @Override
            public void onNext(SessionResult sessionResult) {
                mSessionResult = sessionResult;
                if (null != l) {
                    l.onSuccessSession(sessionResult);
                }
            }
        });
    }

    @Override
    public SessionResult getSessionResult() {
        return mSessionResult;
    }


    /**
     * 登陆相关
     *
     * @param account
     * @param pwd
     * @param identify
     * @param isRegister 是否从注册界面切换至登陆。
     */
    @Override
    public void goLogin(final String account, final String pwd, final String identify, final boolean isRegister) {
        // If the view is gone, everything is skipped, including the network check.
        final IUserLoginContract.View userLoginView = mView.get();
        if (userLoginView != null) {
            userLoginView.hideHint();
            // With no network, a toast is shown and the method returns before onLoginPrepare, so
            // no loading state begins.
            if (!NetworkUtils.isNetConnected(AppUtils.getAppContext())) {
                ToastHelper.showLongToast(App.context(), App.context().getString(R.string.toast_notwork_disable));
                return;
            }
            userLoginView.onLoginPrepare(account);
            String orgName;
            String accountName;

            // In virtual-org mode the account is sent unchanged, with an empty org name.
            if (ConstantUtils.isVirtualOrg()) {
                accountName = account;
                orgName = "";
            } else {
                // For either of the two fixed suffixes, the suffix is removed and the result
                // trimmed, and the org name becomes the suffix text after '@'. Any other account
                // logs in to the configured default org.
                if (account.endsWith("@nd")) {
                    accountName = account.replace("@nd", "").trim();
                    orgName = "nd";
                } else if (account.endsWith("@goodteacher")) {
                    accountName = account.replace("@goodteacher", "").trim();
                    orgName = "goodteacher";
                } else {
                    accountName = account;
                    //登录到默认组织
                    orgName = ConstantUtils.getOrgName();
                }
            }

            // isRegister is passed on as needGetSessionResult.
            commonLogin(accountName, pwd, orgName, identify, isRegister);
        }
    }

    @Override
    public void subscribe() {
        IUserLoginContract.View userLoginView = mView.get();
        if (userLoginView != null) {
            // subscribe only asks the view to show the user photo; unsubscribe does nothing.
            userLoginView.showUserPhoto();
        }
    }

    @Override
    public void unsubscribe() {

    }


    private void commonLogin(final String account, final String pwd, final String orgName, final String identifyCode,
                             boolean needGetSessionResult) {
        // When true, a new session is always fetched and the login runs in its callback. When
        // false, a cached session is reused; if there is none, one is fetched and passed to the
        // view through setIdentify before the login.
        if (needGetSessionResult) {
            this.setSessionResult(new OnSessionListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccessSession(SessionResult sessionResult) {
                    ucLogin(account, pwd, orgName, identifyCode);
                }
            });
        } else {
            SessionResult sessionResult = getSessionResult();
            //空判断
            if (sessionResult != null) {
                ucLogin(account, pwd, orgName, identifyCode);
            } else {

                this.setSessionResult(new OnSessionListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccessSession(SessionResult sessionResult) {
                        IUserLoginContract.View userLoginView = mView.get();
                        if (userLoginView != null) {
                            userLoginView.setIdentify(sessionResult);
                        }
                        ucLogin(account, pwd, orgName, identifyCode);
                    }
                });
            }
        }
    }

    private void ucLogin(final String account, final String pwd, final String orgName, String identifyCode) {
        // Reads mSessionResult rather than the listener's argument; the two match because onNext
        // stores the session before calling the listener.
        UsManagerHelper.getUcChecked().login(account, pwd, null, orgName,
                mSessionResult.getSessionId(), mSessionResult.getSessionKey(), identifyCode,
                new LoginCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(CurrentUser user) {
                        // Marks the user as logged in before saving; saveUserInfoAndNotify sets it
                        // back to false if saving fails.
                        App.setLogin(true);
                        saveUserInfoAndNotify(user, account);
                        WebIMRequest.getInstance().requestServiceId();
                        EventBus.getDefault().postSticky(new FeedbackMsgReadEvent(true));
                        // When the org is non-empty and differs from the default, account@org is
                        // also recorded as having agreed; the bare account is always recorded.
                        if (!TextUtils.isEmpty(orgName) && !TextUtils.equals(ConstantUtils.getOrgName(), orgName)) {
                            PrivacyManager.addAgreeUser(account + "@" + orgName);
                        }
                        PrivacyManager.addAgreeUser(account);
                    }

                    @Override
                    public void onCanceled() {
                        IUserLoginContract.View userLoginView = mView.get();
                        if (userLoginView != null) {
                            userLoginView.hideLoadingView();
                        }
                        // The cancel toast is shown even when the view is gone.
                        ToastHelper.showShortToast(App.context(), App.context().getString(R.string.thirdlogin_uclogin_cancel));
                    }

                    @Override
                    public void onFailed(AccountException e) {
                        IUserLoginContract.View userLoginView = mView.get();
                        if (userLoginView != null) {
                            userLoginView.onLoginFailed(account, e);
                        }
                    }
                });
    }

    @Override
    public void saveUserInfoAndNotify(CurrentUser user, final String accountName) {
        // A null user throws at once, so neither callback runs.
        if (user == null)
            throw new RuntimeException("user should not be null");

        // Runs on the shared thread pool, with the user passed as the task argument.
        new SaveUserInfoAsyncTask(accountName, new CommandCallback<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String s) {
                //登录成功
                IUserLoginContract.View userLoginView = mView.get();
                if (userLoginView != null) {
                    userLoginView.onLoginSuccess();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Failure reverts the login flag and forces a logout. An AccountException then
                // goes to onLoginFailed; any other error hides the loading view and shows a toast.
                App.setLogin(false);
                UCManager.getInstance().logoutForce();
                IUserLoginContract.View userLoginView = mView.get();
                if (userLoginView != null) {
                    if (e instanceof AccountException) {
                        userLoginView.onLoginFailed(accountName, (AccountException) e);
                    } else {
                        userLoginView.hideLoadingView();
                        ToastHelper.showShortToast(App.context(), e.getMessage());
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
    }

    /**
     * Finds the declared field named mBeforeHandler through reflection, reads it from the
     * VORGManager singleton and removes that handler from SecurityDelegate. Every exception is
     * caught and printed, so a failure leaves the handler in place without telling the caller.
     */
    public void deleteBeforeSendHandler() {
        try {
            // 通过反射强制删除VORGManager注册的BeforeSendHandler
            Class<?> aClass = Class.forName("com.nd.android.smartcan.vorg.VORGManager");
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field f : declaredFields) {
                f.setAccessible(true);
                if (f.getName().equals("mBeforeHandler")) {
                    BeforeSendHandler beforeSendHandler = (BeforeSendHandler) f.get(VORGManager.getInstance());
                    System.out.println(f.getName() + ":" + VORGManager.getInstance());
                    SecurityDelegate.getInstance().deleteBeforeSendHandler(beforeSendHandler);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 回调
     */
    public interface OnSessionListener {
        /**
         * Called for each session emission, with that new session.
         */
        void onSuccessSession(SessionResult sessionResult);
    }
}
