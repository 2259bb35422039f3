/*
 * Object the web login page calls from JavaScript; it turns each JSON message into one callback on
 * OnWebViewResponse. Calls through a JavascriptInterface arrive on a WebView background thread, so
 * the listener is not on the main thread.
 */
package com.nd.pptshell.thirdLogin.thirdlogin.request;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The "res" JS interface of the web third-login page: invoke(json) hands back either the
 * authorised user (open_id, source_plat, third_access_token...) or an error (type, message).
 */
public class ThirdLoginWebJsResponse {

    public interface OnWebViewResponse {
        void onInvoke(JsResponseUserInfo response);

        void onError(JsResponseError error);
    }

    private final OnWebViewResponse mResponse;
    private final Gson mGson = new Gson();

    public ThirdLoginWebJsResponse(OnWebViewResponse response) {
        mResponse = response;
    }

    @JavascriptInterface
    public void invoke(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Only a message with both "type" and "message" is an error; any other, even with one
            // of them, is read as user info.
            if (object.has("type") && object.has("message")) {
                mResponse.onError(mGson.fromJson(json, JsResponseError.class));
            } else {
                mResponse.onInvoke(mGson.fromJson(json, JsResponseUserInfo.class));
            }
        } catch (Exception e) {
            JsResponseError error = new JsResponseError();
            error.type = "parse";
            error.message = e.getMessage();
            mResponse.onError(error);
        }
    }
}
