package com.nd.pptshell.user.login;

import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens a login session of the user center (its id and key sign the login and the picture
 * verification code).
 */
public class UCLogin {

    public static Observable<SessionResult> getSessionResult() {
        return Observable.fromCallable(new Callable<SessionResult>() {
            @Override
            public SessionResult call() throws Exception {
                return UsManagerHelper.getUcChecked().getSession(UCSessionType.LOGIN.getValue());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
