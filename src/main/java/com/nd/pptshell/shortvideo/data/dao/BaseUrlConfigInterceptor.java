/*
 * An OkHttp interceptor that moves marked requests to the user-center server by changing only
 * their scheme, host and port, so path and query stay as they were.
 */
package com.nd.pptshell.shortvideo.data.dao;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request marked "Domain-Name: uc_server" to the user-center host (env UC base URL)
 * instead of the DAO's base URL; the marker header itself is not sent.
 */
public class BaseUrlConfigInterceptor implements Interceptor {

    static final String DOMAIN_NAME = "Domain-Name";
    static final String UC_SERVER = "uc_server";

    public BaseUrlConfigInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domain = request.header(DOMAIN_NAME);
        // Requests without the marker pass through untouched.
        if (TextUtils.isEmpty(domain)) {
            return chain.proceed(request);
        }
        // The marker is dropped whatever its value; an unknown value, or a UC base URL that does
        // not parse, sends the request to its original URL, just without the header.
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl base = UC_SERVER.equals(domain) ? HttpUrl.parse(String.valueOf(CommonSdkConstant.getBaseUrl(UrlKey.UC_BASE_URL))) : null;
        if (base != null) {
            HttpUrl old = request.url();
            // The base URL's path is not applied: a request with path /x/list and query p=1 keeps
            // that path and query and only takes the base's scheme, host and port.
            HttpUrl.Builder url = old.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port());
            builder.url(url.build());
        }
        return chain.proceed(builder.build());
    }
}
