/*
 * Talks to the text recognition service over HTTP using OkHttp. recognize uploads a picture as a
 * multipart form and returns the reply's "text" field; getTimes returns the reply's "times" count.
 * Each request runs blocking inside Observable.fromCallable, so it starts only when subscribed, on
 * the subscriber's scheduler, and any failure arrives through onError. The host is looked up from
 * the app config on every request.
 */
package com.nd.pptshell.ocr.service;

import android.text.TextUtils;

import com.nd.pptshell.appstart.AppConfigManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * The text recognition service (the app config's extra "OCR_SERVICE_HOST"): the text in a
 * picture, and how many recognitions the user has left.
 */
public class OcrService {

    public static final String KEY_HOST = "OCR_SERVICE_HOST";
    private final OkHttpClient mClient = new OkHttpClient();

    static String url(String path) throws IOException {
        String host = null;
        try {
            host = AppConfigManager.getInstance().getExtra(KEY_HOST);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(host)) {
            throw new IOException("no OCR service");
        }
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    /**
     * A non-2xx status throws with its code. A body that is not a JSON object throws
     * JSONException. The finally block always closes the response, so its connection is released
     * on every path.
     */
    private JSONObject call(Request request) throws Exception {
        Response response = mClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    /** The text in the picture (lines separated by "\n"). */
    public Observable<String> recognize(final String imagePath, final String userId) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File image = new File(imagePath);
                // String.valueOf sends a null user id as the text "null".
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", String.valueOf(userId))
                        .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                        .build();
                // optString gives "" when the reply has no "text" field.
                return OcrService.this.call(new Request.Builder().url(url("v1/ocr/actions/recognize")).post(body).build())
                        .optString("text");
            }
        });
    }

    public Observable<Integer> getTimes(final String userId) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // optInt gives 0 when the reply has no "times" field, which reads the same as no
                // recognitions left.
                return OcrService.this.call(new Request.Builder().url(url("v1/ocr/times?user_id=" + userId)).build()).optInt("times");
            }
        });
    }
}
