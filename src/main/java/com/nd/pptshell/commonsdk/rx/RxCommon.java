/*
 * Wraps RxJava 1 observables to run work off the main thread and report back on it. An instance
 * holds one observable that doNext can extend with flatMap steps before post subscribes to it;
 * execute, postDelay and the static post overloads work on their own Runnable or observable and
 * leave the held stream alone.
 */
package com.nd.pptshell.commonsdk.rx;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxCommon {

    /**
     * Raw type, so each doNext step can change the item type with no compile-time check.
     */
    private Observable mObservable;

    public RxCommon() {
        // Emits one empty string, so the first doNext step runs exactly once.
        mObservable = Observable.just("");
    }

    public RxCommon(String... input) {
        // The whole array binds to just(T) and is emitted as one String[] item, not one item per
        // string.
        mObservable = Observable.just(input);
    }

    public RxCommon(Observable<?> observable) {
        mObservable = observable;
    }

    /**
     * func1 must return an Observable for each incoming item; steps run in the order they are
     * chained, and the instance is returned so calls can be chained.
     */
    public RxCommon doNext(Func1 func1) {
        mObservable = mObservable.flatMap(func1);
        return this;
    }

    /**
     * 主线程、子线程切换
     */
    public void post(final RxCallBack callback) {
        // The chain runs on an IO thread and callbacks arrive on the main thread; onSuccess fires
        // once per emitted item, and completion is not reported.
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }
                });
    }

    /**
     * 延迟执行
     */
    public void postDelay(long delay, final Runnable run) {
        // Observable.timer emits on RxJava's computation scheduler by default, so run executes
        // there, not on the main thread, after delay milliseconds.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        run.run();
                    }
                });
    }

    /**
     * 子线程中执行
     */
    public void execute(final Runnable runnable) {
        // Each call creates a new IO worker, released when the runnable ends; a null runnable is ignored.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                if (runnable != null) {
                    runnable.run();
                }
                worker.unsubscribe();
            }
        });
    }

    /**
     * 完成时在主线程回调
     */
    public static void post(Observable observable, final Callback0 callback) {
        // Only completion reaches the callback; items are discarded and errors are swallowed by
        // the adapter's empty onError.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
    }

    /**
     * A null observable does nothing, so the callback is never called; an error arrives as
     * call(null), which looks the same as a null item.
     */
    public static <R1> void post(Observable<R1> observable, final Callback1<R1> callback) {
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter() {

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.call(null);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            if (callback != null) {
                                callback.call((R1) o);
                            }
                        }
                    });
        }
    }


    /**
     * Gives empty bodies for all three Subscriber methods, so each anonymous subscriber overrides
     * only the events it handles, and anything not overridden is silently dropped.
     */
    private static class SubscriberAdapter<M> extends Subscriber<M> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(M m) {

        }
    }
}
