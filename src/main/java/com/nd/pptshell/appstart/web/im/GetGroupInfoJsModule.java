/*
 * A JS bridge module under im.groupinfo. Its async getGroupInfos ignores its arguments and reports
 * failure through nativeContext.fail with "101 ppt not support". ImJsModuleProvider creates it.
 */
package com.nd.pptshell.appstart.web.im;

import android.support.annotation.Keep;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

/**
 * 获取群组信息
 *
 */
@Keep
public class GetGroupInfoJsModule implements IJsModule {
    public GetGroupInfoJsModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "im.groupinfo";
    }

    @JsMethod(sync = false)
    public void getGroupInfos(INativeContext nativeContext, JSONObject p) {
        nativeContext.fail(ProtocolUtils.getErrorMessage(false, "101 ppt not support"));
    }
}
