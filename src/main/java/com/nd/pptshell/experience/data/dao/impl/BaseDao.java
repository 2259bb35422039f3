/*
 * Base class for Retrofit-backed DAOs. It builds a MAC Authorization value for a request and
 * appends query parameters to URLs. getAuth reads the current user's MAC token and signs the
 * method, path and base-URL host through UCUtils. The single-pair appendUrlQueryParams wraps its
 * pair in a map and delegates to the map overload.
 */
package com.nd.pptshell.experience.data.dao.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.experience.data.RequestApi;
import com.nd.pptshell.experience.util.UCUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MacToken;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * @ClassName: BaseDao
 * @Description: 基础Dao类，提供请求鉴权与URL参数拼接
 */
public abstract class BaseDao extends BaseRetrofitDao<RequestApi> {
    public BaseDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Emits one string: the Authorization value, or "" when there is no current user, no MAC
     * token, or an empty access token or MAC key. A leading "/" is added to path, so callers pass
     * it without one.
     */
    public Observable<String> getAuth(final String method, final String path) {
        // Flat-mapping from just("") defers the user and token lookup until subscription, so the
        // login state read is the one at that moment.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<String> call(String result) {
                CurrentUser currentUser = UCManager.getInstance().getCurrentUser();

                if (currentUser == null) {
                    return Observable.just("");
                } else {


                    MacToken macToken = currentUser.getMacToken();
                    if (macToken == null) {
                        return Observable.just("");
                    } else {
                        String accessToken = macToken.getAccessToken();
                        String macKey = macToken.getMacKey();
                        if (TextUtils.isEmpty(macKey) || TextUtils.isEmpty(accessToken)) {
                            return Observable.just("");
                        } else {
                            String authization = UCUtils.getAuthorization(method, "/" + path, getUrlHost(getBaseUrl()), accessToken, macKey);
                            return Observable.just(authization);
                        }
                    }
                }
            }
        });
    }

    private String getUrlHost(String url) {
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getHost();
    }

    protected String appendUrlQueryParams(String url, String paramKey, String paramValue,
                                          boolean isDecode) {
        Map<String, String> params = new HashMap<>();
        params.put(paramKey, paramValue);
        return appendUrlQueryParams(url, params, isDecode);
    }

    protected String appendUrlQueryParams(String url, Map<String, String> params, boolean isDecode) {

        // An empty URL or no parameters yields "", not the unchanged URL.
        if (TextUtils.isEmpty(url) || (params == null) || params.isEmpty()) {
            return "";
        }

        //add query params
        Uri.Builder builder = null;
        Uri uri = Uri.parse(url);
        builder = uri.buildUpon();
        for (Map.Entry<String, String> item : params.entrySet()) {
            // appendQueryParameter percent-encodes both key and value. HashMap iteration leaves
            // the parameter order unfixed.
            builder.appendQueryParameter(item.getKey(), item.getValue());
        }

        String imgUrl1 = builder.toString();

        //decode keys
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Restores raw keys by replacing every occurrence of the encoded key anywhere in the
            // URL. For example, key "a b" turns "a%20b" back into "a b". Values stay encoded
            // unless isDecode is set.
            String key = item.getKey();
            String encodeKey = Uri.encode(key);
            imgUrl1 = imgUrl1.replace(encodeKey, key);
        }

        if (isDecode) {
            // Decodes the whole URL, including values and any escapes already present in the
            // input.
            imgUrl1 = Uri.decode(imgUrl1);
        }

        return imgUrl1;

    }

}
