/*
 * Builds one shared Retrofit client against the locale service host and exposes three RxJava
 * requests: two for locale objects and one for the component description. Each request first uses
 * getAuth to turn the default MAC token into an Authorization value for the same method and path
 * it will call, then calls the matching LocalRequestService method inside flatMap. The only way to
 * obtain the object is getInstance, whose first call also fixes the base URL.
 */
package com.nd.pptshell.localeconfig.request;

import com.nd.pptshell.commonsdk.retrofit2.GsonConverterFactory;
import com.nd.pptshell.localeconfig.response.LocaleComponentResponse;
import com.nd.pptshell.localeconfig.response.LocaleObjectResponse;
import com.nd.pptshell.socket.UCDefaultUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.MacToken;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 藏经阁 Locale 数据请求
 */
public class LocaleDataRequest {

    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile LocaleDataRequest instance;
    /**
     * Connect timeout in seconds; read and write timeouts keep OkHttp's defaults.
     */
    private static final int sTimeOut = 10;
    /**
     * Component ID placed in the request paths; the literal 1 in the signed URLs of
     * getLocaleConfig and getEnvironmentConfig has to stay equal to it.
     */
    private static final int sComponentId = 1;
    private Retrofit retrofit;
    private LocalRequestService localRequestService;

    private LocaleDataRequest() {
        initRequest();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lazily creates the singleton; the second null check inside the synchronized block keeps two
     * racing threads from each building one.
     */
    public static final LocaleDataRequest getInstance() {
        if (instance == null) {
            synchronized (LocaleDataRequest.class) {
                if (instance == null) {
                    instance = new LocaleDataRequest();
                }
            }
        }
        return instance;
    }

    private void initRequest() {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(sTimeOut, TimeUnit.SECONDS);

        // The host is read once, when the singleton is built; every later request reuses this
        // client.
        retrofit = new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(ConstantUtils.getLocaleServiceHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        localRequestService = retrofit.create(LocalRequestService.class);

    }

    /**
     * Emits the Authorization string computed from the default MAC token's access token and MAC
     * key, together with the method, the given path and query, and the host derived from the
     * locale service host. Any error from the token lookup passes through to the subscriber.
     */
    public Observable<String> getAuth(final String method, final String url) {

        return UCDefaultUtils.getMacTokenDef()
                .flatMap(new Func1<MacToken, Observable<String>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<String> call(MacToken macToken) {
                        String host = ConstantUtils.getHostForUcAuthorization(ConstantUtils.getLocaleServiceHost());
                        String token = macToken.getAccessToken();
                        String macKey = macToken.getMacKey();
                        String auth = UCDefaultUtils.getAuthorization(method, url, host, token, macKey);
                        return Observable.just(auth);
                    }
                });

    }

    /**
     * 获取藏经阁指定语言和环境参数信息
     *
     * @param channel 渠道
     * @param key     语言
     */
    public Observable<LocaleObjectResponse> getLocaleConfig(final String channel, String key) {
        // Underscores become hyphens. For example, key zh_CN gives zh-CN and the signed URL
        // /v0.1/c/components/1/objects/{channel}/datas?key=zh-CN, matching the path and query that
        // getObjectDescription sends. A null key throws here, before any observable exists.
        final String finalKey = key.replace("_", "-");
        String url = "/v0.1/c/components/1/objects/" + channel + "/datas?key=" + finalKey;

        // The trailing subscribeOn starts the token lookup and the request on RxJava's io
        // scheduler.
        return getAuth("GET", url)
                .flatMap(new Func1<String, Observable<LocaleObjectResponse>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<LocaleObjectResponse> call(String authorization) {
                        // finalKey fills both the Accept-Language header and the key query
                        // parameter.
                        Observable<LocaleObjectResponse> observable = localRequestService.getObjectDescription(ConstantUtils.SDP_APP_ID,
                                authorization, finalKey, sComponentId, channel, finalKey);
                        // Turns a null result into an error emission so that flatMap never
                        // receives null.
                        if (null == observable) {
                            observable = Observable.error(new Throwable("Response failed"));
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getLocaleConfig, the key is sent as given, with no underscore conversion and no
     * Accept-Language header, and the object path is fixed to default.
     */
    public Observable<LocaleObjectResponse> getEnvironmentConfig(String key) {
        String url = "/v0.1/c/components/1/objects/default/datas?key=" + key;
        final String finalKey = key;
        return getAuth("GET", url)
                .flatMap(new Func1<String, Observable<LocaleObjectResponse>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<LocaleObjectResponse> call(String authorization) {
                        return localRequestService.getOtherEnvironmentObject(ConstantUtils.SDP_APP_ID,
                                authorization, sComponentId, finalKey);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取全球化组件语言列表接口
     */
    public Observable<LocaleComponentResponse> getComponent() {
        // Builds the signed URL from sComponentId to match the path getComponentDescription
        // requests; no query string is involved.
        String url = "/v0.1/c/components/" + sComponentId;
        return getAuth("GET", url)
                .flatMap(new Func1<String, Observable<LocaleComponentResponse>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<LocaleComponentResponse> call(String authorization) {
                        return localRequestService.getComponentDescription(ConstantUtils.SDP_APP_ID,
                                authorization, sComponentId);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Retrofit binds these declarations: sdpAppId and authorization become the sdp-app-id and
     * Authorization headers, and each method returns an Observable that sends its request only
     * when subscribed.
     */
    public interface LocalRequestService {
        /**
         * 获取指定语言和环境参数信息
         *
         * @param sdpAppId        应用 ID
         * @param authorization   Authorization 请求验证
         * @param acceptLanguage  语言
         * @param componentId     组件id
         * @param objectId        对象id
         * @param objectVersionId 语言
         * @return ObservableObjectDescription
         */
        @GET("/v0.1/c/components/{component_id}/objects/{object_id}/datas")
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<LocaleObjectResponse> getObjectDescription(
                @Header("sdp-app-id") String sdpAppId,
                @Header("Authorization") String authorization,
                @Header("Accept-Language") String acceptLanguage,
                @Path("component_id") int componentId,
                @Path("object_id") String objectId,
                @Query("key") String objectVersionId);

        /**
         * 获取指定环境下的语言部分
         *
         * @param sdpAppId      应用 ID
         * @param authorization Authorization 请求验证
         * @param componentId   组件id
         * @param key           语言
         * @return ObservableObjectDescription
         */
        @GET("/v0.1/c/components/{component_id}/objects/default/datas")
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<LocaleObjectResponse> getOtherEnvironmentObject(
                @Header("sdp-app-id") String sdpAppId,
                @Header("Authorization") String authorization,
                @Path("component_id") int componentId,
                @Query("key") String key);

        /**
         * 获取全球化组件语言列表接口
         *
         * @param sdpAppId      应用 ID
         * @param authorization Authorization 请求验证
         * @param componentId   组 件 ID
         * @return ObservableComponentDescription
         */
        @GET("/v0" + ".1/c/components/{component_id}")
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<LocaleComponentResponse> getComponentDescription(
                @Header("sdp-app-id") String sdpAppId,
                @Header("Authorization") String authorization,
                @Path("component_id") int componentId);
    }
}
