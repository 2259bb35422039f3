/*
 * Runs a caller's RxJava request off the main thread and hands its outcome to a RequestCallback on
 * the main thread. Subclasses pass an Observable to request. Each emitted item is logged and
 * forwarded to onSuccess, and completion goes to onCompleted. Any error is first turned into an
 * ErrorMessage, its code is checked, and then it is forwarded to onError.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.presenter.IPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter基类
 */

public abstract class BasePresenter<V> implements IPresenter {

    /**
     * Built from the runtime class, so log lines carry the subclass name, such as
     * NetDiskAudioPresenter.
     */
    private final String TAG = getClass().getSimpleName();

    protected V view;

    /**
     * 处理请求结果或错误的回调
     *
     * @param observable 请求的Observable
     * @param response   回调
     * @param <T>        泛型
     */
    public <T> void request(Observable<T> observable, final RequestCallback<T> response) {
        // Subscription work and unsubscription run on the io scheduler, while every callback below
        // runs on the Android main thread, so the callbacks may update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<T>() {

                    @Override
                    public void onCompleted() {
                        response.onCompleted();
                    }

                    @Override
                    public void onNext(T result) {
                        Log.d(TAG, "request onNext result: " + result);
                        response.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "request onError  ", e);
                        // The result may be null; the check below then skips the code handling and
                        // passes null on to the caller.
                        ErrorMessage msg = ErrorMessage.getErrorMessage(e);
                        // A non-empty error code goes to InvalidTokenHelper before the caller sees
                        // the error.
                        if (msg != null && !TextUtils.isEmpty(msg.getCode())) {
                            InvalidTokenHelper.invalidByCode(msg.getCode());
                        }
                        response.onError(msg);
                    }
                });
    }


}
