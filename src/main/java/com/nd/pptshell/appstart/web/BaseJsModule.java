package com.nd.pptshell.appstart.web;

import com.google.gson.Gson;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseJsModule implements IJsModule {
    protected final String EMPTY_OBJECT = "{}";

    protected Gson mGson;

    protected String toJson(Map<String, Object> data) {
        String json = EMPTY_OBJECT;
        try {
            json = getGson().toJson(data);
        } catch (Exception e) {
        }
        return json;
    }

    protected Gson getGson() {
        mGson = mGson == null ? new Gson() : mGson;
        return mGson;
    }

    @JsMethod
    public abstract String getJsModuleVersion(INativeContext iNativeContext,
											  JSONObject jsonObject);
}
