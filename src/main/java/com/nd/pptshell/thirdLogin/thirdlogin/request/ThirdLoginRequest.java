/*
 * Fetches the list of third-party login platforms using Retrofit with RxJava 1 observables.
 * getThirdLoginList first posts the region to look up an area channel id, and falls back to a
 * supplied default channel if that call fails. It stores the chosen channel in the static
 * channelID, then requests the platform list for that channel with offset 0 and limit 100. One
 * shared instance owns the Retrofit client, which is rebuilt from ThirdsServer's URL at
 * construction and on every getThirdLoginList call.
 */
package com.nd.pptshell.thirdLogin.thirdlogin.request;

import com.nd.pptshell.commonsdk.retrofit2.GsonConverterFactory;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThirdLoginRequest {
    private Retrofit retrofit = null;
    private ThirdLoginService thirdLoginService;

    /**
     * Connect timeout in seconds, applied in changeRetrofitUrl; read and write timeouts keep
     * OkHttp's defaults.
     */
    public static final int defaultTimeOut = 5;
    /**
     * The channel of the most recent list request, overwritten by every getThirdLoginList call. It
     * starts at 1 and is static, so all callers share it.
     */
    public static long channelID = 1;
    /**
     * Sent as $limit with offset 0, so the flow always asks for the first 100 platforms.
     */
    static final int limit = 100;
    static final int offset = 0;

    public interface ThirdLoginService {

        /**
         * $count=true is fixed in the path. Offset and limit are added as query parameters, and
         * the channel and app id travel as headers.
         */
        @GET("visitor/login_platforms?$count=true")
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<ThirdLoginLayoutItem> getThirdLoginList(@Query("$offset") int offset, @Query("$limit") int limit, @Header("Channel-Id") long channelId, @Header("sdp-app-id") String sdpAppId);

        /**
         * Posts a JSON body holding area_code; the reply supplies the channel id for that area.
         */
        @POST("visitor/channels/areas/maps")
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<ThirdLoginAreaItem> getAreaChannelID(@Body RequestBody info, @Header("sdp-app-id") String sdpAppId);

    }

    public static ThirdLoginRequest getInstance() {
        return SingletonHolder.thirdLoginRequest;
    }

    public static class SingletonHolder {
        private static ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest();

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private ThirdLoginRequest() {
        // Builds the service at once, so requestThirdLoginList and requestAreaChannelId work even
        // before any getThirdLoginList call.
        changeRetrofitUrl(ThirdsServer.getInstance().getThirdsListUrl());
    }

    /**
     * Replaces both retrofit and thirdLoginService, so requests built afterward use the new base
     * URL. Retrofit requires that URL to end in '/', or build throws IllegalArgumentException.
     */
    private void changeRetrofitUrl(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(defaultTimeOut, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        thirdLoginService = retrofit.create(ThirdLoginService.class);
    }

    /**
     * get third login list
     */
    @Deprecated
    public Observable<ThirdLoginLayoutItem> getThirdLoginList(String sdpAppId, String region) {
        // Uses 9 as the fallback channel when the area lookup fails.
        return getThirdLoginList(sdpAppId, 9, region);
    }

    /**
     * get third login list
     */
    public Observable<ThirdLoginLayoutItem> getThirdLoginList(final String sdpAppId, final int defChannelId, final String region) {
        // Rebuilds the client first, so both requests below target the current list URL.
        changeRetrofitUrl(ThirdsServer.getInstance().getThirdsListUrl());
        // Both network calls run on the io scheduler and results arrive on the Android main
        // thread; nothing is sent until someone subscribes.
        return requestAreaChannelId(sdpAppId, region)
                .onErrorReturn(new Func1<Throwable, ThirdLoginAreaItem>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public ThirdLoginAreaItem call(Throwable throwable) {
                        // Turns any failure of the area lookup into a null item, so the chain goes
                        // on to the list request instead of ending in an error.
                        return null;
                    }
                }).flatMap(new Func1<ThirdLoginAreaItem, Observable<ThirdLoginLayoutItem>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<ThirdLoginLayoutItem> call(ThirdLoginAreaItem thirdLoginAreaItem) {
                        // fall back to the default channel when the area lookup failed
                        long channel;
                        // Example: with defChannelId 9, a failed lookup uses channel 9; a lookup
                        // returning channel_id 3 uses 3.
                        if (thirdLoginAreaItem == null) {
                            channel = defChannelId;
                        } else {
                            channel = thirdLoginAreaItem.channel_id;
                        }
                        // The chosen channel is stored before the list request is made, so it
                        // stays set even if that request fails.
                        channelID = channel;
                        // Errors from this list request are not caught here and reach the
                        // subscriber.
                        return requestThirdLoginList(offset, limit, channel, sdpAppId);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls the current service directly without switching schedulers, so the caller decides the
     * threads.
     */
    public Observable<ThirdLoginLayoutItem> requestThirdLoginList(int offset, int limit, long channelId, String sdpAppId) {
        return thirdLoginService.getThirdLoginList(offset, limit, channelId, sdpAppId);
    }

    public Observable<ThirdLoginAreaItem> requestAreaChannelId(String sdpAppId, String region) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so a null region sends an
            // empty object.
            jsonObject.put("area_code", region);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as UTF-8 JSON; for example region "CN" gives the body {"area_code":"CN"}.
        RequestBody info = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return thirdLoginService.getAreaChannelID(info, sdpAppId);
    }

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
