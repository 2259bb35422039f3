package com.nd.pptshell;

import android.content.Context;

/**
 * The application callbacks that a host Application (MockApplication) hands on to App.
 */
public interface PPTShellAppInterface {
    void attachBaseContext(Context base);

    void onCreate();

    void onLowMemory();

    void onTerminate();
}
