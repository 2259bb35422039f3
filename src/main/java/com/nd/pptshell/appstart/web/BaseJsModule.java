/*
 * Shared base for JSBridge modules: JSON serialization of result maps with a "{}" fallback,
 * posting work to the main thread, and default bridge methods that close the host Activity or
 * refuse dialog requests; subclasses supply the module version.
 */
package com.nd.pptshell.appstart.web;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseJsModule implements IJsModule {
    protected final String EMPTY_OBJECT = "{}";

    protected Gson mGson;

    /**
     * Any serialization exception is swallowed and EMPTY_OBJECT is returned, so callers get a JSON
     * object string either way.
     */
    protected String toJson(Map<String, Object> data) {
        String json = EMPTY_OBJECT;
        try {
            json = getGson().toJson(data);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    protected Gson getGson() {
        mGson = mGson == null ? new Gson() : mGson;
        return mGson;
    }

    /**
     * JS 方法在 JS 线程被调用，界面操作要回到主线程
     */
    protected void runOnUiThread(Runnable runnable) {
        // A new Handler on the main looper is built on every call; the runnable runs later, not
        // before this method returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * JSBridge方法：页面要求关闭，关闭承载页面的 Activity
     */
    @JsMethod(sync = false)
    public void finish(INativeContext context, JSONObject param) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * JSBridge方法：页面要求显示对话框；不提供对话框的模块回复失败
     */
    @JsMethod(sync = false)
    public void showAlterDialog(INativeContext context, JSONObject param) {
        // Answers the page with a failure carrying an empty message.
        context.fail("");
    }

    @JsMethod
    public abstract String getJsModuleVersion(INativeContext iNativeContext,
											  JSONObject jsonObject);
}
