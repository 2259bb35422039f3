/*
 * Supplies the JS bridge with one module, a new GetCurFontInfoJsModule, and no JS instance
 * classes. Each call to getJsModulesList builds a fresh list and module, so callers never share
 * instances.
 */
package com.nd.pptshell.appstart.web.im;

import android.support.annotation.Keep;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IJsInstance;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.bridge.CommonJsInjectorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提供全局的字号信息
 *
 */
@Keep
public class GetCurFontInfosProvider implements CommonJsInjectorProvider {
    public GetCurFontInfosProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<IJsModule> getJsModulesList() {
        List<IJsModule> list = new ArrayList<>();
        list.add(new GetCurFontInfoJsModule());
        return list;
    }

    @Override
    public List<Class<? extends IJsInstance>> getJsInstanceList() {
        return Collections.emptyList();
    }
}
