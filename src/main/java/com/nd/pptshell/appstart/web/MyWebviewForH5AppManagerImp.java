/*
 * Builds launch intents for web page URIs without initializing any WebView core. The protocols
 * http, https, online and local map to a LoadUrlActivity intent whose extras WebViewUtils fills; a
 * null URI, any other protocol, or a failed extras fill yields null.
 */
package com.nd.pptshell.appstart.web;

import com.nd.pptshell.LoadUrlActivity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.script.webkit.utils.IWebviewForH5AppManager;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;

public class MyWebviewForH5AppManagerImp implements IWebviewForH5AppManager {
    private static final String TAG = MyWebviewForH5AppManagerImp.class.getSimpleName();
    /**
     * A null pageUri is only logged and answered with null; callers must handle a null wrapper in
     * every failure case.
     */
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper pageWrapper = null;
        if(pageUri != null) {
            Logger.i(TAG, "goPage, pageUri=" + pageUri.getPageUrl());
            String protocol = pageUri.getProtocol();
            if("http".equals(protocol) || "https".equals(protocol) || "online".equals(protocol) || "local".equals(protocol)){
                pageWrapper = new PageWrapper(LoadUrlActivity.class.getName());
                Intent intent = new Intent(context,
                        LoadUrlActivity.class);
                boolean result = WebViewUtils.setStartIntentExtra(context, pageUri, intent);
                // setStartIntentExtra reports whether the URI could be written into the intent; on
                // false the wrapper is discarded.
                if(!result){
                    pageWrapper = null;
                }else {
                    pageWrapper.setIntent(intent);
                }
            }
        }else {
            Logger.i(TAG, "goPage, pageUri= null");
        }
        return pageWrapper;
    }
}
