/*
 * Resolves connection details for a PC id as an RxJava chain. It first gets a controller id,
 * either from UCDefaultUtils' cache or from an InternetConnectDao request, then fetches a server
 * address and port for the id pair. In normal mode the address and port are written to static
 * ConstantUtils fields for the later connection. In check mode they are not written and all
 * logging is suppressed, so the chain only tests reachability. Subscription and observation both
 * happen on the io scheduler.
 */
package com.nd.pptshell.socket;

import android.text.TextUtils;
import android.util.Pair;

import com.nd.pptshell.commonsdk.dao.IInternetConnectDao;
import com.nd.pptshell.commonsdk.dao.impl.InternetConnectDao;
import com.nd.pptshell.socket.connection.ConnectionRuntimeException;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InternetConnectHelper {

    private static final String TAG = "连接相关log" ;
    /**
     * 检测连接性,不设置成员变量
     */
    private boolean mIsCheck = false;

    /**
     * Passing true selects check mode. The no-argument constructor leaves mIsCheck false.
     */
    public InternetConnectHelper(boolean isCheck){
        mIsCheck = isCheck;
    }

    public InternetConnectHelper(){

    }

    public Observable<Object> prepareConnect(final String pcIdV2){

        // This flag is set only when the controller id comes from the network, telling the next
        // stage to cache it. It is an AtomicBoolean because the anonymous stages share it through
        // capture.
        final AtomicBoolean isNeedSaveController = new AtomicBoolean(false);

        // Starting from just("") defers the id lookup until subscription, so it runs on the io
        // thread rather than during this call.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                log_i("【外网】开始获取ControllerID信息,PCID=" + pcIdV2);
                Observable<String> observable;
                if (TextUtils.isEmpty(pcIdV2)) {
                    log_e("【外网】获取ControllerId失败，PCID=" + pcIdV2, null);
                    // Throwing inside flatMap turns this into an onError, which the following
                    // onErrorReturn receives.
                    throw new ConnectionRuntimeException("获取ControllerId失败，PCID=" + pcIdV2, 9004);
                } else {
                    String savedControllerId = UCDefaultUtils.getControllerId(pcIdV2);
                    if (!TextUtils.isEmpty(savedControllerId)) {
                        //缓存中有
                        log_i("【外网】使用缓存ControllerID =" + savedControllerId + ",PCID=" + pcIdV2);
                        observable = Observable.just(savedControllerId);
                    } else {
                        isNeedSaveController.set(true);
                        IInternetConnectDao dao = new InternetConnectDao();
                        observable = dao.getControllerId(pcIdV2, CommonUtils.getInstallationId());
                    }
                }

                return observable;
            }

        }).onErrorReturn(new Func1<Throwable, String>() {
            // This never returns a value. Every error from the lookup (empty id or failed request)
            // is rethrown as ConnectionRuntimeException with code 9004.
            @Override
            public String call(Throwable throwable) {
                logError("【外网】获取ControllerId失败,PCID=" + pcIdV2, throwable);
                throw new ConnectionRuntimeException("【外网】获取ControllerId失败，PCID=" + pcIdV2, 9004);
            }
        }).flatMap(new Func1<String, Observable<Pair<String, Integer>>>() {
            @Override
            public Observable<Pair<String, Integer>> call(String controllerIdV2) {

                // A freshly fetched id is saved for the next call. A cached id is only logged.
                if (isNeedSaveController.get()) {
                    UCDefaultUtils.saveControllerId(pcIdV2, controllerIdV2);
                } else {
                    log_i("【外网】获取ControllerID成功,ControllerID=" + controllerIdV2 + ",PCID=" + pcIdV2);
                }

                log_i("【外网】开始获取新协议V2服务器信息");
                IInternetConnectDao dao = new InternetConnectDao();
                return dao.getServerRoomInfo(pcIdV2, controllerIdV2);
            }
        }).onErrorReturn(new Func1<Throwable, Pair<String, Integer>>() {
            // Any error reaching this point is rethrown as ConnectionRuntimeException with code
            // 9003.
            @Override
            public Pair<String, Integer> call(Throwable throwable) {
                logError("【外网】获取新协议V2服务器信息失败，PCID=" + pcIdV2, throwable);
                throw new ConnectionRuntimeException("【外网】获取新协议V2服务器信息失败，PCID=" + pcIdV2, 9003);

            }
        }).flatMap(new Func1<Pair<String, Integer>, Observable<Object>>() {
            @Override
            public Observable<Object> call(Pair<String, Integer> stringIntegerPair) {
                // In check mode the global gate address and port are left as they are.
                if(!mIsCheck){
                    ConstantUtils.GATE_NEW_SERVER_ADDRESS = stringIntegerPair.first;
                    ConstantUtils.GATE_PORT_V2 = stringIntegerPair.second;
                    log_i("【外网】获取新协议V2服务器信息成功，开始连接：" + ConstantUtils.GATE_NEW_SERVER_ADDRESS + " " + ConstantUtils.GATE_PORT_V2);
                }

                // A single null item is emitted so the subscriber's onNext acts as the success
                // signal; ConnectionInspector depends on it.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());

    }



    private void log_i(String msg){
        log("I", msg, null);
    }


    private void log_e(String msg, Throwable e){
        log("E", msg, e);
    }


    /**
     * Nothing is logged in check mode or for a null throwable. For an HttpException the response
     * error body is logged instead of the stack trace, and a failure to read that body is only
     * printed.
     */
    private void logError(String msg, Throwable throwable){
        if(throwable != null && !mIsCheck){
            if(throwable instanceof HttpException){
                HttpException httpException = (HttpException) throwable;
                try {
                    String error = httpException.response().errorBody().string();
                    Log.e(TAG, msg + ":" + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Log.e(TAG, msg, throwable);
            }
        }
    }


    /**
     * Only the levels "I" and "E" are logged; any other level, and everything in check mode, is
     * dropped.
     */
    private void log(String level, String msg, Throwable e){
        if(!mIsCheck){
            if("I".equals(level)){
                Log.i(TAG, msg);
            }else if("E".equals(level)){
                if(e == null){
                    Log.e(TAG, msg);
                }else {
                    Log.e(TAG, msg, e);
                }
            }
        }
    }

}
