// Stand-in for the app factory's page protocol handler (not served): opens the pages of one URL scheme.
package com.nd.smartcan.appfactory.vm;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

public interface IResourceProtocol {
    void initialize(Map<String, Object> config);

    void goPage(Context context, PageUri pageUri);

    PageWrapper getPage(Context context, PageUri pageUri);

    void goPageForResult(PageUri pageUri, ICallBackListener listener);

    void onDestroy();

    IEventCenterManager getEventCenterManager();
}
