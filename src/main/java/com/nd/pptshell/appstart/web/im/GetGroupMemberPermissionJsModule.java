/*
 * A JS bridge module under im.group.member.permissions. Its async getGroupMemberPermissions
 * ignores the request object and reports failure through nativeContext.fail with "101 ppt not
 * support". ImJsModuleProvider creates it.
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
 * 批量获取群权限信息
 *
 */
@Keep
public class GetGroupMemberPermissionJsModule implements IJsModule {
    public GetGroupMemberPermissionJsModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "im.group.member.permissions";
    }


    @JsMethod(sync = false)
    public void getGroupMemberPermissions(INativeContext nativeContext, JSONObject p) {
        nativeContext.fail(ProtocolUtils.getErrorMessage(false, "101 ppt not support"));
    }
}
