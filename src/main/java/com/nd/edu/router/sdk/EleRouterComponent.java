/*
 * Registers a component that routes page requests. onInit stores the app context and marks it
 * ready. goPage dispatches on the page name: "router" starts RouterActivity with four values read
 * from the URI, and "test" starts TestActivity. getPage wraps TestActivity for any URI.
 */
package com.nd.edu.router.sdk;

import android.content.Context;

import com.nd.edu.router.sdk.config.BundleKey;
import com.nd.edu.router.sdk.view.RouterActivity;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * sdk入口
 */
public class EleRouterComponent extends ComponentBase {


    private static final String PAGE_ROUTER = "router";

    private static final String PAGE_TEST = "test";

    public EleRouterComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
        // The context is stored before the ready flag is set. Other code, such as
        // CustomSQLiteAppender.reportLog, reads it back through AppContextUtil.getContext().
        AppContextUtil.init(getContext());
        AppContextUtil.setIsReady(true);
    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context pContext, PageUri pUri) {
        // A null URI, or a page name other than "router" or "test", opens nothing.
        if (pUri != null) {
            if (PAGE_ROUTER.equals(pUri.getPageName())) {
                // Each value is read URL-decoded. This matches RouterCmpUtil.getRouteCmp, which
                // builds targetCmp with Uri.encode.
                String targetCmp = pUri.getParamHaveURLDecoder(BundleKey.BUNDLE_KEY_TARGET_CMP);
                String bizType = pUri.getParamHaveURLDecoder(BundleKey.BUNDLE_KEY_BIZ_TYPE);
                String projectId = pUri.getParamHaveURLDecoder(BundleKey.BUNDLE_KEY_PROJECT_ID);
                String secretKey = pUri.getParamHaveURLDecoder(BundleKey.BUNDLE_KEY_SECRET_KEY);
                RouterActivity.startActivity(pContext, targetCmp, bizType, projectId, secretKey);
            } else if (PAGE_TEST.equals(pUri.getPageName())) {
                TestActivity.start(pContext);
            }
        }
    }

    @Override
    public PageWrapper getPage(Context pContext, PageUri pUri) {
        // The wrapper names TestActivity whatever page the URI asks for.
        return new PageWrapper(TestActivity.class.getName(), pUri);
    }

    @Override
    public void goPageForResult(PageUri uri, ICallBackListener cbListener) {

    }

    @Override
    protected MapScriptable receiveEvent(Context context, String sourceAppId, MapScriptable data) {
        return super.receiveEvent(context,sourceAppId,data);
    }

}
