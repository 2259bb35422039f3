/*
 * Builds the JSON request body on the caller's thread, then runs each HTTP POST on one background
 * thread, so requests go out one at a time in call order. The host is read from the app config at
 * send time, and a successful body is parsed by Gson into an AIResultBean. Results and the handled
 * failures reach the Callback through the main-thread Handler.
 */
package com.nd.pptshell.ai.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nd.pptshell.ai.AiErrorCode;
import com.nd.pptshell.ai.AiException;
import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.appstart.AppConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The AI semantic service (the app config's extra "AI_SEMANTIC_HOST"): turns what the user said
 * into intents and slots, and answers small talk. Results come back on the main thread.
 */
public class CommandParseManager {

    public interface Callback {
        void onResult(AIResultBean aiResult);

        void onError(AiException e);
    }

    public static final String KEY_HOST = "AI_SEMANTIC_HOST";
    /**
     * Relative paths, joined to the host in post.
     */
    static final String PATH_PARSE = "v1/semantic/actions/parse";
    static final String PATH_CHAT = "v1/chat/actions/talk";
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final CommandParseManager INSTANCE = new CommandParseManager();

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * A single worker thread, so requests are sent strictly one after another, never in parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static CommandParseManager getInstance() {
        return INSTANCE;
    }

    /** Parses text said by the user ndId; slotMap gives known values (e.g. "NAME": the students). */
    public void parseText(Context context, String ndId, String text, Map<String, List<String>> slotMap, Callback callback) {
        try {
            // JSON building may throw JSONException, which is caught below and reported as UNKNOWN
            // on the main thread.
            JSONObject body = new JSONObject().put("text", text).put("nd_id", ndId);
            JSONObject slots = new JSONObject();
            if (slotMap != null) {
                for (Map.Entry<String, List<String>> entry : slotMap.entrySet()) {
                    // A null list becomes an empty JSON array, so every key of slotMap appears in
                    // the request; {"NAME": null} sends "NAME": [].
                    slots.put(entry.getKey(), new JSONArray(entry.getValue() == null ? new java.util.ArrayList<String>() : entry.getValue()));
                }
            }
            body.put("slots", slots);
            post(PATH_PARSE, body.toString(), callback);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing.
            deliverError(callback, new AiException(AiErrorCode.UNKNOWN, String.valueOf(e.getMessage())));
        }
    }

    /** Small talk: the answer comes as a "3D_Say" intent. */
    public void superSmartPigChat(String text, Callback callback) {
        try {
            post(PATH_CHAT, new JSONObject().put("text", text).toString(), callback);
        } catch (Exception e) {
            deliverError(callback, new AiException(AiErrorCode.UNKNOWN, String.valueOf(e.getMessage())));
        }
    }

    /**
     * Any exception from the config lookup counts as no host, which post reports as NETWORK.
     */
    static String host() {
        try {
            return AppConfigManager.getInstance().getExtra(KEY_HOST);
        } catch (Exception e) {
            return null;
        }
    }

    private void post(final String path, final String json, final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Read on the worker thread for each request, so a changed config applies from the
                // next call.
                String host = host();
                if (TextUtils.isEmpty(host)) {
                    deliverError(callback, new AiException(AiErrorCode.NETWORK, "no AI server"));
                    return;
                }
                // A host ending in "/" is joined directly and any other gets one "/" inserted, so
                // the URL never has a double or missing slash.
                Request request = new Request.Builder()
                        .url(host.endsWith("/") ? host + path : host + "/" + path)
                        .post(RequestBody.create(JSON, json))
                        .build();
                try {
                    Response response = mClient.newCall(request).execute();
                    try {
                        // The body is read before the status check, so error text can go into the
                        // AiException.
                        String body = response.body() == null ? "" : response.body().string();
                        if (response.isSuccessful()) {
                            // A successful body that is not valid JSON throws JsonParseException,
                            // caught below as UNKNOWN; an empty body gives a null result passed to
                            // onResult.
                            final AIResultBean result = new Gson().fromJson(body, AIResultBean.class);
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(result);
                                }
                            });
                        } else {
                            deliverError(callback, new AiException(errorCode(response.code()), body));
                        }
                    } finally {
                        // Closed in finally, so the response is released on every path, a parse
                        // failure included.
                        response.close();
                    }
                } catch (IOException e) {
                    // Transport failures such as no connectivity or a timeout are reported as
                    // NETWORK.
                    deliverError(callback, new AiException(AiErrorCode.NETWORK, String.valueOf(e.getMessage())));
                } catch (JsonParseException e) {
                    deliverError(callback, new AiException(AiErrorCode.UNKNOWN, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * 401 gives UNAUTHORIZED, 400 and 422 give PARSE_FAIL, and any other status, 500 for example,
     * gives UNKNOWN; the AUTH_* codes are never produced here.
     */
    static int errorCode(int httpStatus) {
        if (httpStatus == 401) {
            return AiErrorCode.UNAUTHORIZED;
        }
        if (httpStatus == 400 || httpStatus == 422) {
            return AiErrorCode.PARSE_FAIL;
        }
        return AiErrorCode.UNKNOWN;
    }

    private void deliverError(final Callback callback, final AiException e) {
        // Posted even for failures found on the caller's thread, so onError never runs inside
        // parseText itself.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
