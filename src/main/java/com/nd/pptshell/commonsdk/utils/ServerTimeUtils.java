/*
 * Keeps an estimate of the server's clock for nonces and token expiry checks. init fetches the
 * server time once through the DAO on the io scheduler, retrying after failures, and records it
 * together with the device's elapsedRealtime at that moment. getRealTime adds the elapsed time
 * since then to the stored server time, and uses the device clock until a fetch has succeeded.
 */
package com.nd.pptshell.commonsdk.utils;

import android.os.SystemClock;
import android.util.Log;

import com.nd.pptshell.commonsdk.bean.ServerTimeBean;
import com.nd.pptshell.commonsdk.dao.IRetServerTimeDao;
import com.nd.pptshell.commonsdk.dao.impl.RetServerTimeDao;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <b>功能描述：</b>获取服务器时间相关工具类<br />
 */

public class ServerTimeUtils {
    private static final String TAG = "ServerTimeUtils";

    private static final int MAX_RETRY_TIMES = 3;
    private static final int DELAY_TIME = 1500;
    /**
     * 获取到的服务器时间，毫秒值
     */
    private static volatile long serverTime = 0;

    /**
     * 获服务器时间时，本地的启动时间，毫秒值
     */
    private static volatile long localETime = 0;
    /**
     * 重试次数
     */
    private static int retryTimes = 0;

    public ServerTimeUtils() {
    }

    public static void init() {
        Observable.just("")
                .flatMap(new Func1<String, Observable<ServerTimeBean>>() {
                    @Override
                    public Observable<ServerTimeBean> call(String s) {
                        IRetServerTimeDao iRetServerTimeDao = new RetServerTimeDao();

                        return iRetServerTimeDao.getServerTime();
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                // First and second failures give retryTimes 1 and 2, both below 3,
                                // so each waits 1500 ms and resubscribes; the third failure gives
                                // 3 and ends with an error.
                                retryTimes++;
                                return (retryTimes < MAX_RETRY_TIMES) ?
                                        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS) :
                                        Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<ServerTimeBean>() {
                    @Override
                    public void call(ServerTimeBean mTimeBean) {
                        if (mTimeBean != null) {
                            // elapsedRealtime counts from boot and ignores changes to the wall
                            // clock, so later offsets stay correct if the user changes the device
                            // time.
                            localETime = SystemClock.elapsedRealtime();
                            serverTime = mTimeBean.getMsFormat();
                            Log.d(TAG, "当前服务器时间为：" + mTimeBean.getServerTime());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, "服务器时间获取失败", e);
                    }
                });
    }

    public static long getRealTime() {
        // For example, server time 1,000,000 recorded at elapsed 5,000 and read at elapsed 8,000
        // gives 1,003,000.
        return serverTime <= 0 ? System.currentTimeMillis() : serverTime + (SystemClock.elapsedRealtime() - localETime);
    }
}
