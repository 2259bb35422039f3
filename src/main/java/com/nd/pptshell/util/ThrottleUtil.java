package com.nd.pptshell.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Ignores repeated clicks: of the events a RegisterSubscriber hands to its subscriber, only the
 * first in each window reaches onClickEvent.
 */
public class ThrottleUtil {

    /** Passes each click to subscriber.onNext; throttleClick supplies the subscriber. */
    public abstract static class RegisterSubscriber<T> {
        protected Subscriber<? super T> subscriber;

        public abstract void onClickEvent(T t);
    }

    public static <T> Subscription throttleClick(final RegisterSubscriber<T> register, long windowMillis) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                register.subscriber = subscriber;
            }
        }).throttleFirst(windowMillis, TimeUnit.MILLISECONDS).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                register.onClickEvent(t);
            }
        });
    }
}
