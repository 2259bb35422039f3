/*
 * Shared base for net-disk Retrofit DAOs: it fixes connect, read and write timeouts, installs a
 * base-URL config interceptor, builds MAC authorization headers for the logged-in user and
 * assembles query strings. Subclasses supply getBaseUrl, whose host is fed into the signature.
 * getAuth produces the header string lazily on subscription, and the callback overload turns a
 * non-empty header into the caller's request Observable or fails the stream. The
 * appendUrlQueryParams overloads all funnel into the map-based version, which decides per key
 * whether a value is encoded.
 */
package com.nd.sdp.android.netdisk.data.dao.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.sdp.android.netdisk.data.dao.NetDiskApi;
import com.nd.sdp.android.netdisk.util.UCUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import rx.Observable;
import rx.functions.Func1;

public abstract class NetDiskBaseDao extends BaseRetrofitDao<NetDiskApi> {

    /**
     * Timeouts are in milliseconds: 30 * 1000 = 30000, or 30 seconds.
     */
    private static final int CONNECT_TIME_OUT = 30 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;
    private static final int WRITE_TIME_OUT = 30 * 1000;
    /**
     * Passed to Uri.encode as allowed characters, so they stay literal in encoded query values.
     */
    private final String ALLOWED_CHARS = "?$,:;@/[]";
    private static String HEADER_KEY_AUTH = "Authorization";

    public NetDiskBaseDao() {
    }

    @Override
    public int getConnectTimeOut() {
        return CONNECT_TIME_OUT;
    }

    @Override
    protected int getReadTimeOut() {
        return READ_TIME_OUT;
    }

    @Override
    public int getWriteTimeOut() {
        return WRITE_TIME_OUT;
    }

    public Observable<String> getAuth(final String method, final String path) {
        // Starting from just("") and flatMapping defers the user lookup and signing until
        // subscription, so each subscriber signs with the user who is current at that moment.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            // With no logged-in user the header is empty, which the callback
                            // overload turns into an error.
                            return Observable.just("");
                        }
                        // The path is given without a leading slash and one is added here, so
                        // passing "a/b" signs "/a/b".
                        String pathQuery = "/" + path;
                        String urlHost = getUrlHost(getBaseUrl());
                        String accessToken = getCurrentUserAccessToken();
                        String macKey = getCurrentUserMacKey();
                        String authorization = UCUtils.getAuthorization(method, pathQuery, urlHost, accessToken, macKey);
                        return Observable.just(authorization);
                    }
                });
    }

    /**
     * Both token getters return an empty string when nobody is logged in, matching the
     * empty-header case in getAuth.
     */
    protected String getCurrentUserMacKey() {
        String macKey = "";
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            macKey = currentUser.getMacToken().getMacKey();
        }
        return macKey;
    }

    protected String getCurrentUserAccessToken() {
        String accessToken = "";
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            accessToken = currentUser.getMacToken().getAccessToken();
        }
        return accessToken;
    }

    /**
     * 获取当前登录的用户id
     *
     * @return user id
     */
    protected long getCurrentUserId() {
        return UCManager.getInstance().getCurrentUserId();
    }

    public <T> Observable<T> getAuth(final String method, final String path, final AuthorizationCallBack<T> callBack) {
        return getAuth(method, path).flatMap(new Func1<String, Observable<T>>() {
            @Override
            public Observable call(String authorization) {
                // The empty header is checked first, then a null callback; only when both are
                // present does the caller's Observable continue the stream.
                return TextUtils.isEmpty(authorization)
                        ? Observable.error(new NullPointerException("Authorization cannot be empty."))
                        : (callBack != null) ? callBack.onCall(authorization)
                        : Observable.error(new NullPointerException("callBack cannot be empty."));
            }
        });
    }

    private String getUrlHost(String domain) {
        String host = "";
        if (TextUtils.isEmpty(domain)) return host;
        if (domain.lastIndexOf("/") == domain.length() - 1) { //把/去掉
            domain = domain.substring(0, domain.length() - 1);
        }
        if (domain.contains("http://")) {
            host = domain.replace("http://", "");
        } else {
            host = domain.replace("https://", "");
        }
        return host;
    }

    /**
     * 拼接查询参数到url
     */
    protected String appendUrlQueryParams(String url, String paramkey, String paramValue, boolean isDecode) {
        // Wraps one pair and its flag into single-entry maps for the map-based overload.
        Map<String, String> map = new HashMap<>();
        map.put(paramkey, paramValue);
        Map<String, Boolean> isDecodeMap = new HashMap<>();
        isDecodeMap.put(paramkey, isDecode);
        return appendUrlQueryParams(url, map, isDecodeMap);
    }


    /**
     * 拼接查询参数到url
     */
    protected String appendUrlQueryParams(String url, Map<String, String> map, boolean isDecode) {
        // Applies the same flag to every key.
        Map<String, Boolean> isDecodeMap = new HashMap<>();
        for (String key : map.keySet()) {
            isDecodeMap.put(key, isDecode);
        }
        return appendUrlQueryParams(url, map, isDecodeMap);
    }


    /**
     * 拼接查询参数到url
     */
    protected String appendUrlQueryParams(String url, Map<String, String> map, Map<String, Boolean> isDecodeMap) {
        // An empty url or no parameters returns an empty string, not the url.
        if (TextUtils.isEmpty(url) || map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(url);
        // False means no pair has been written yet, so the first pair gets '?' and later ones '&';
        // a '?' is always added, and pair order follows HashMap iteration, not insertion.
        boolean isFirstQuery = false;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!isFirstQuery) {
                sb.append("?");
                isFirstQuery = true;
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=");

            Boolean value = isDecodeMap.get(entry.getKey());
            // True appends the value as given and false encodes it with encodeParam; keys are
            // never encoded.
            String relustValue = value ? entry.getValue() : encodeParam(entry.getValue());
            sb.append(relustValue);

        }
        return sb.toString();
    }

    private String encodeParam(String param) {
        // Uri.encode leaves letters, digits and _-!.~'()* unencoded along with the allowed
        // characters, so the apostrophe is replaced afterwards with URLEncoder's %27.
        String encodedFileName = Uri.encode(param, ALLOWED_CHARS);
        try {
            encodedFileName = encodedFileName.replace("'", URLEncoder.encode("'", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encodeParam", e);
        }
        return encodedFileName;
    }

    /**
     * Receives a non-empty authorization header and returns the request Observable that continues
     * the getAuth stream.
     */
    public interface AuthorizationCallBack<T> {
        Observable<T> onCall(String authorization);
    }

    @Override
    protected List<Interceptor> getInterceptorList() {
        // Anonymous ArrayList subclass with an initializer block; the list holds one
        // BaseUrlConfigInterceptor built from the SDK's shared context.
        return new ArrayList<Interceptor>(1) {
            {
                add(new BaseUrlConfigInterceptor(CommonSdkConstant.mContext));
            }
        };
    }
}
