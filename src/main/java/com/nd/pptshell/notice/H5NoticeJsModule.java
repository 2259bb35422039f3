/*
 * Lets the notice web page, through the JS bridge under the name ppt.notice, read and reset the
 * unread notice count that NoticeHelper keeps in shared preferences.
 */
package com.nd.pptshell.notice;

import com.nd.pptshell.App;
import com.nd.pptshell.appstart.web.BaseJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知-jsModule：通知页面通过 jsbridge 读取和清零未读通知数
 */
public class H5NoticeJsModule extends BaseJsModule {
    private static final String MODULE_VERSION = "0";
    private static final String MODULE_NAME = "ppt.notice";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @Override
    @JsMethod
    public String getJsModuleVersion(INativeContext context, JSONObject param) {
        return MODULE_VERSION;
    }

    /**
     * @return {"count": 未读通知数}
     */
    @JsMethod
    public String getUnreadCount(INativeContext context, JSONObject param) {
        Map<String, Object> data = new HashMap<>();
        // Read at call time, so the page sees counts that pushes have added since it opened.
        data.put("count", NoticeHelper.getUnReadMsgCount(App.context()));
        return toJson(data);
    }

    @JsMethod
    public String clearUnreadCount(INativeContext context, JSONObject param) {
        // Answers with the shared empty object; the page gets no count back.
        NoticeHelper.setUnReadMsgCount(App.context(), 0);
        return EMPTY_OBJECT;
    }
}
