// Stand-in for the maker's REST client (not served): one JSON request, sent with OkHttp.
package com.nd.smartcan.core.restful;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ClientResource {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public interface Converter<T> {
        T convert(String body) throws Exception;
    }

    private final String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final String mTraceId = UUID.randomUUID().toString();
    private String mBody;
    private int mConnectionTimeout = 15000;
    private int mReadTimeout = 15000;
    private int mRetryAttempts;
    private int mRetryDelay;

    public ClientResource(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return ClientResourceUtils.formatUrl(mUrl);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addField(String body) {
        mBody = body;
    }

    public void addField(Map<String, String> fields) {
        mBody = new Gson().toJson(fields);
    }

    public void setConnectionTimeout(int ms) {
        mConnectionTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        mReadTimeout = ms;
    }

    public void setRetryAttempts(int attempts) {
        mRetryAttempts = attempts;
    }

    public void setRetryDelay(int ms) {
        mRetryDelay = ms;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public String get() throws ResourceException {
        return send("GET");
    }

    public String post() throws ResourceException {
        return send("POST");
    }

    public <T> T post(Converter<T> converter) throws ResourceException {
        String body = post();
        try {
            return converter.convert(body);
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    private String send(String method) throws ResourceException {
        OkHttpClient client = CLIENT.newBuilder().connectTimeout(mConnectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS).build();
        Request.Builder b;
        try {
            b = new Request.Builder().url(getUrl());
        } catch (IllegalArgumentException e) {
            throw new ResourceException(e);
        }
        for (Map.Entry<String, String> h : mHeaders.entrySet()) {
            b.header(h.getKey(), h.getValue());
        }
        b.header("Accept-Language", ClientResourceUtils.getAppLanguage());
        b.method(method, "GET".equals(method) ? null : RequestBody.create(JSON, mBody == null ? "" : mBody));
        for (int attempt = 0; ; attempt++) {
            try (Response r = client.newCall(b.build()).execute()) {
                String body = r.body() == null ? "" : r.body().string();
                if (r.isSuccessful()) {
                    return body;
                }
                throw new ResourceException(new Status(r.code(), r.message()), parseError(body));
            } catch (IOException e) {
                if (attempt >= mRetryAttempts) {
                    throw new ResourceException(e instanceof UnknownHostException ? Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED
                            : e instanceof SocketTimeoutException ? Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT
                            : Status.CONNECTOR_ERROR_UNKNOWN);
                }
                try {
                    Thread.sleep(mRetryDelay);
                } catch (InterruptedException ie) {
                    throw new ResourceException(ie);
                }
            }
        }
    }

    private static ExtraErrorInfo parseError(String body) {
        try {
            Map<?, ?> m = new Gson().fromJson(body, Map.class);
            return new ExtraErrorInfo(String.valueOf(m.get("code")), String.valueOf(m.get("message")),
                    String.valueOf(m.get("request_id")), null, null, null);
        } catch (Exception e) {
            return null;
        }
    }
}
