/*
 * A JS bridge module under im.app.setting.font.size. It answers two synchronous calls with fixed
 * strings and ignores both arguments: getCurrentGearValue gives "0" and getCurrentGearIndex gives
 * "1". GetCurFontInfosProvider creates it.
 */
package com.nd.pptshell.appstart.web.im;

import android.support.annotation.Keep;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

/**
 * 获取当前字号大小
 *
 */
@Keep
public class GetCurFontInfoJsModule implements IJsModule {
    public GetCurFontInfoJsModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "im.app.setting.font.size";
    }

    @JsMethod(sync = true)
    public String getCurrentGearValue(INativeContext nativeContext, JSONObject jsonObject) {
        return String.valueOf(0);
    }

    @JsMethod(sync = true)
    public String getCurrentGearIndex(INativeContext nativeContext, JSONObject jsonObject) {
        return String.valueOf(1);
    }
}
