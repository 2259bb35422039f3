// Stand-in for the app factory's web-core start hook (not served).
package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;

public interface IWebViewCoreInitial {
    void initialWebViewCore(Context context, boolean runInThread);
}
