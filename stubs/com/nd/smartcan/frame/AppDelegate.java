// Stand-in for the maker's frame start-up (not served): keeps the application context for the frame utilities.
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.frame.util.AppContextUtils;

public class AppDelegate {
    public AppDelegate(Application application, boolean isSecondProcess) {
        AppContextUtils.setContext(application);
    }

    public void release() {
    }
}
