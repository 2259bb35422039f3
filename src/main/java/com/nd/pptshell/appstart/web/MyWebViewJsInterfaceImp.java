/*
 * Combines the JS modules and instance classes of the IM provider and the font-info provider into
 * one provider for the web views.
 */
package com.nd.pptshell.appstart.web;

import com.nd.pptshell.appstart.web.im.GetCurFontInfosProvider;
import com.nd.pptshell.appstart.web.im.ImJsModuleProvider;
import com.nd.smartcan.frame.js.IJsInstance;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.bridge.CommonJsInjectorProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The JS interface the app gives the app factory's web views (AppFactoryConfig): the IM modules
 * and the font-info module, gathered from their providers.
 */
public class MyWebViewJsInterfaceImp implements CommonJsInjectorProvider {
    /**
     * The array order sets the order of the merged lists: IM entries come before font-info
     * entries.
     */
    private final CommonJsInjectorProvider[] mProviders = {new ImJsModuleProvider(), new GetCurFontInfosProvider()};

    @Override
    public List<IJsModule> getJsModulesList() {
        // Builds a new list on each call and keeps every entry, including any that both providers
        // return.
        List<IJsModule> list = new ArrayList<>();
        for (CommonJsInjectorProvider provider : mProviders) {
            list.addAll(provider.getJsModulesList());
        }
        return list;
    }

    @Override
    public List<Class<? extends IJsInstance>> getJsInstanceList() {
        List<Class<? extends IJsInstance>> list = new ArrayList<>();
        for (CommonJsInjectorProvider provider : mProviders) {
            list.addAll(provider.getJsInstanceList());
        }
        return list;
    }
}
