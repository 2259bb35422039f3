// Stand-in for the app factory's component base (not served): a registered module that opens its pages and gets events.
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

public abstract class ComponentBase implements IResourceProtocol {
    private Context mContext;
    private String mId;

    void attach(Context context, String id) {
        mContext = context;
        mId = id;
    }

    public Context getContext() {
        return mContext;
    }

    public String getId() {
        return mId;
    }

    @Override
    public void initialize(Map<String, Object> config) {
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return null;
    }

    public void onInit() {
    }

    public void afterInit() {
    }

    public void afterInitByAsyn() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
    }

    public void loginEvent(MapScriptable user) {
    }

    public void logoutEvent() {
    }

    protected MapScriptable receiveEvent(Context context, String sourceAppId, MapScriptable data) {
        return null;
    }
}
