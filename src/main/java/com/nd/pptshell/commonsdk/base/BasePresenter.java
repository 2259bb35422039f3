/*
 * Base for presenters that run RxJava requests for a view and cancel them together. request wraps
 * a RequestCallback in a Subscriber and records it in compositeSubscription. It runs the work on
 * the shared network executor and delivers results on the Android main thread. unsubscribe cancels
 * every request recorded so far.
 */
package com.nd.pptshell.commonsdk.base;

import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V> implements IPresenter {
    /**
     * Uses the runtime subclass name, so log lines name the concrete presenter.
     */
    private final String TAG = getClass().getSimpleName();
    protected V view;

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    public <T> void request(Observable<T> observable, final RequestCallback<T> response) {
        Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onCompleted() {
                response.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged and turned into an ErrorMessage. A non-empty error code is
                // handed to InvalidTokenHelper before the callback runs. The callback may receive
                // null when no ErrorMessage could be built.
                Log.e(TAG, "request onError  ", e);
                ErrorMessage error = ErrorMessage.getErrorMessage(e);
                if (null!=error && !TextUtils.isEmpty(error.getCode())) {
                    InvalidTokenHelper.invalidByCode(error.getCode());
                }
                response.onError(error);
            }

            @Override
            public void onNext(T result) {
                Log.d(TAG, "request onNext result: " + result);
                response.onSuccess(result);
            }
        };

        // Adding the subscriber before subscribing lets unsubscribe() cancel a request that is
        // still in flight. In RxJava 1, once the composite has been unsubscribed it stays that
        // way, and anything added later is cancelled at once.
        compositeSubscription.add(subscriber);
        Scheduler subscribeScheduler = Schedulers.from(ExecutorsHelper.instance().getNetworkExecutor());
        observable.subscribeOn(subscribeScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(subscribeScheduler)
                .subscribe(subscriber);
    }

    /**
     * Unsubscribes all requests started by this presenter.
     */
    @Override
    public void unsubscribe() {
        // When nothing has been added, the composite is left as it is.
        if (compositeSubscription != null && compositeSubscription.hasSubscriptions()) {
            compositeSubscription.unsubscribe();
        }
    }
}
