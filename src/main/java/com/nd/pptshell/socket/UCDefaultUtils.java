/*
 * Provides static helpers for connection credentials: per-shell controller ids and a cached mac
 * token, both kept in the shared preferences from MacTokenUtils. getMacTokenDef emits the cached
 * token when there is one. Otherwise it logs in with a default account, and the fresh token is
 * cached before it is emitted. The signing helpers delegate straight to MacTokenUtils.
 */
package com.nd.pptshell.socket;

import android.content.SharedPreferences;

import com.nd.pptshell.commonsdk.dao.ILoginDao;
import com.nd.pptshell.commonsdk.dao.impl.LoginDao;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.socket.connection.ConnectionRuntimeException;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.MacToken;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class UCDefaultUtils {

    /**
     * Log tag for every message this class writes.
     */
    public static final String Tag = "连接相关log";

    public UCDefaultUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static SharedPreferences getSP(){
        return MacTokenUtils.getSP();
    }

    public static void clearCache(){
        MacTokenUtils.clearCache();
    }

    /**
     * Joined with the shell id so that each shell has its own stored controller id; for example,
     * shell "A1" uses the key UC_CONTROLLER_ID_A1.
     */
    private static final String UC_CONTROLLER_ID_KEY = "UC_CONTROLLER_ID_";


    public static void saveControllerId(String shellId, String controllerId){
        // commit() writes synchronously, so this call blocks until the value is stored.
        getSP().edit().putString(UC_CONTROLLER_ID_KEY + shellId, controllerId).commit();
    }

    public static String getControllerId(String shellId){
        // Returns null when no controller id was saved for this shell.
        return getSP().getString(UC_CONTROLLER_ID_KEY + shellId, null);
    }

    //region MacToken
    public static void saveMacToken(MacToken macToken){
        MacTokenUtils.cacheMacToken(macToken);
    }


    public static MacToken getMacToken(){
        return MacTokenUtils.getMacToken();
    }
    /**
     * 获取默认账号MacToken，优先使用缓存
     */
    public static Observable<MacToken> getMacTokenDef(){
        // Created once per call and set only on the login path. Because of this, the last step
        // caches a freshly fetched token but does not rewrite one that came from the cache.
        final AtomicBoolean isNeedSave = new AtomicBoolean(false);
        // just("") only starts the chain; the string it emits is ignored by the first step.
        return Observable
                .just("")
                .flatMap(new Func1<String, Observable<MacToken>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<MacToken> call(String s) {
                        Log.i(Tag, "开始获取默认账号MacToken");
                        // A non-null cached token skips the network login entirely.
                        MacToken macToken = getMacToken();

                        if (macToken != null){
                            Log.i(Tag, "使用缓存MacToken");
                            return Observable.just(macToken);
                        } else {
                            isNeedSave.set(true);
                            ILoginDao dao = new LoginDao();
                            return dao.login("demo.account@example.com","PASSWORD_PLACEHOLDER", ConstantUtils.getOrgName());
                        }

                    }
                })
                .onErrorReturn(new Func1<Throwable, MacToken>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    // This function never returns a token. Any error from the cache or login step
                    // is rethrown as ConnectionRuntimeException with code 9001, after the HTTP
                    // error body is logged when there is one. The chain therefore ends in an error
                    // rather than a value.
                    @Override
                    public MacToken call(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                // Reading the error body can itself fail; that failure is caught
                                // so it does not replace the original error.
                                String errorMsg = exception.response().errorBody().string();
                                Log.e(Tag, errorMsg);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        throw new ConnectionRuntimeException("获取默认账号MacToken失败", e, 9001);
                    }
                })
                .flatMap(new Func1<MacToken, Observable<MacToken>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<MacToken> call(MacToken macToken) {

                        // Saves only tokens fetched by login; cached ones pass straight through.
                        if (isNeedSave.get()){
                            saveMacToken(macToken);
                        }

                        return Observable.just(macToken);
                    }
                });
    }

    //公共授权

    /**
     * 签名获取
     */
    public static String getMac(String macKey, String nonce, String method, String path, String host){

        // Delegates the signature computation to MacTokenUtils using the given key, nonce and
        // request parts.
        return MacTokenUtils.getMac(macKey, nonce, method, path, host);
    }
    /**
     * Builds the authorization string through MacTokenUtils from the request parts, the access
     * token and the mac key.
     */
    public static String getAuthorization(String method, String path, String host, String accessToken,  String macKey){
        return MacTokenUtils.getAuthorization(method, path, host, accessToken, macKey);
    }

    /**
     * Delegates nonce generation to MacTokenUtils; pass the result to getMac along with the mac
     * key and request parts.
     */
    public static String getNonce(){
        return MacTokenUtils.getNonce();
    }

    //endregion

}
