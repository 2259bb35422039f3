package com.nd.sdp.android.netdisk.data.dao.impl;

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
 * Sends a request that carries a "Domain-Name" header to the server configured for that name
 * (cs_server, uc_server, ndr_server, or any UrlKey value): the header is removed and the scheme,
 * host and port are taken from the configured base URL. Other requests pass unchanged.
 */
public class BaseUrlConfigInterceptor implements Interceptor {
    public static final String DOMAIN_NAME = "Domain-Name";

    private final Context mContext;

    public BaseUrlConfigInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domain = request.header(DOMAIN_NAME);
        if (TextUtils.isEmpty(domain)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl base = baseUrlOf(domain);
        if (base != null) {
            builder.url(request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build());
        }
        return chain.proceed(builder.build());
    }

    static HttpUrl baseUrlOf(String domain) {
        UrlKey key = null;
        if ("cs_server".equals(domain)) {
            key = UrlKey.CS_SERVER_URL;
        } else if ("uc_server".equals(domain)) {
            key = UrlKey.UC_BASE_URL;
        } else if ("ndr_server".equals(domain)) {
            key = UrlKey.NETWORK_DISK_RES_HOST;
        } else {
            for (UrlKey k : UrlKey.values()) {
                if (k.getValue().equals(domain) || k.name().equals(domain)) {
                    key = k;
                }
            }
        }
        String url = CommonSdkConstant.getBaseUrl(key);
        return url == null ? null : HttpUrl.parse(url);
    }
}
