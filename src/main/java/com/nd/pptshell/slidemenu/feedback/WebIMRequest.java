package com.nd.pptshell.slidemenu.feedback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The online customer service (env WebIMServiceURL): its service id, the unread count, the chat
 * page. Calls without a logged-in user fail with "USER_NO_LOGIN".
 */
public class WebIMRequest {

    public static final String USER_NO_LOGIN = "USER_NO_LOGIN";
    private static final WebIMRequest INSTANCE = new WebIMRequest();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    private volatile String mServiceId;

    public static WebIMRequest getInstance() {
        return INSTANCE;
    }

    public String getServiceId() {
        return mServiceId;
    }

    /** Fetches the id of the app's customer service in the background and keeps it. */
    public void requestServiceId() {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ServiceInfo info = mGson.fromJson(get(serviceUrl("v0.1/services")
                        .appendQueryParameter("sdp_app_id", String.valueOf(ConstantUtils.WEBIM_SDP_APP_ID))
                        .build().toString()), ServiceInfo.class);
                return info == null ? null : info.service_id;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new rx.Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String serviceId) {
                mServiceId = serviceId;
            }
        });
    }

    public Observable<WebIMUnReadResponse> getUnreadNum(final String uid) {
        return Observable.fromCallable(new Callable<WebIMUnReadResponse>() {
            @Override
            public WebIMUnReadResponse call() throws Exception {
                checkLogin();
                return mGson.fromJson(get(serviceUrl("v0.1/messages/unread")
                        .appendQueryParameter("uid", uid)
                        .appendQueryParameter("service_id", String.valueOf(mServiceId))
                        .build().toString()), WebIMUnReadResponse.class);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Tells the service that the chat page has loaded and fetches its answer. */
    public Observable<WebIMResponse> getMessageResult() {
        return Observable.fromCallable(new Callable<WebIMResponse>() {
            @Override
            public WebIMResponse call() throws Exception {
                CurrentUser user = checkLogin();
                return mGson.fromJson(get(serviceUrl("v0.1/messages/result")
                        .appendQueryParameter("uid", String.valueOf(user.getUserId()))
                        .appendQueryParameter("service_id", String.valueOf(mServiceId))
                        .build().toString()), WebIMResponse.class);
            }
        });
    }

    /** Opens the chat page of the customer service. */
    public void goToOnlineService() {
        Context context = App.context();
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        String url = serviceUrl("index.html")
                .appendQueryParameter("service_id", String.valueOf(mServiceId))
                .appendQueryParameter("uid", user == null ? "" : String.valueOf(user.getUserId()))
                .build().toString();
        LoadUrlActivity.startActivity(context, context.getString(R.string.slide_memu_online_service), url);
    }

    private CurrentUser checkLogin() throws Exception {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new Exception(USER_NO_LOGIN);
        }
        return user;
    }

    static Uri.Builder serviceUrl(String path) {
        String base = LocaleAnalysis.getInstance().getCurrentState().WebIMServiceURL;
        if (TextUtils.isEmpty(base)) {
            base = "";
        }
        return Uri.parse(base.endsWith("/") ? base + path : base + "/" + path).buildUpon();
    }

    private String get(String url) throws IOException {
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private static class ServiceInfo {
        String service_id;
    }
}
