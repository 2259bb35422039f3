// Stand-in for the app factory's web-page opener hook (not served).
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

public interface IWebviewForH5AppManager {
    PageWrapper getPage(Context context, PageUri pageUri);
}
