// Stand-in for the app factory's page-result listener (not served).
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public interface ICallBackListener {
    Context getActivityContext();

    int getRequestCode();

    void onSuccess(MapScriptable result);
}
