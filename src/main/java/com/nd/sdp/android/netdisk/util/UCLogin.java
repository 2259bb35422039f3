/*
 * Wraps the account client's blocking session lookup in an RxJava Observable so the lookup runs
 * off the main thread and its result comes back on it.
 */
package com.nd.sdp.android.netdisk.util;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * UC登录的工具类
 */
public class UCLogin {

    public UCLogin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs getSession(1) on the io scheduler and delivers on the main thread. It emits one value
     * followed by onCompleted, or one error.
     */
    public static Observable<SessionResult> getSessionResult(){
        // Observable.create is cold: each subscribe runs getSession again, so subscribers that
        // need one lookup must share a single subscription.
        Observable<SessionResult> resultObservable = Observable.create(new Observable.OnSubscribe<SessionResult>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super SessionResult> subscriber) {
                // Both catch branches print the exception and forward it to onError, so a
                // subscriber without an onError handler makes RxJava throw
                // OnErrorNotImplementedException.
                try {
                    SessionResult sessionResult = UCManager.getInstance().getSession(1);
                    subscriber.onNext(sessionResult);
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return resultObservable;
    }
}
