/*
 * Defines the login contract. The presenter fetches a session, logs in and saves the user. The
 * view is driven by prepare, failure, success, loading and identify callbacks.
 */
package com.nd.pptshell.user.login;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.model.SessionResult;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/**
 * 登陆模块
 */
public interface IUserLoginContract {
    interface Presenter extends BasePresenter {
        void setSessionResult(UserLoginPresenter.OnSessionListener o);

        SessionResult getSessionResult();

        /**
         * The implementation treats the last flag as whether to fetch a fresh session before
         * logging in.
         */
        void goLogin(String userName, String pwd, String identify,boolean needGetSessionResult);

        void saveUserInfoAndNotify(CurrentUser ccuUser, String accountName);
    }

    interface  View extends BaseView<Presenter> {
        void showUserPhoto();

        void clearAccount();

        void clearPwd();

        void showValidateView(boolean showOrHidden);

        void hideHint();

        void onLoginFailed(String userName, AccountException e);

        void onLoginPrepare(String userName);

        void setIdentify(SessionResult session);

        void onLoginSuccess();

        void hideLoadingView();

        void showLoginFailedHint(String hint);
    }

}
