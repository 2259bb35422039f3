package com.nd.pptshell.appstart.inter;

import android.content.Context;

/**
 * The start steps of the application, in the order the container application, the splash screen
 * and App.onCreate run them.
 */
public interface IAppStartDelegate {
    void beforeCreate(Context context);

    void onCreate(Context context);

    void onCreateAllProcess(Context context);

    void onTerminate();

    void onLowMemory();

    void initLocale();

    void initUC();

    void initInMain();

    void initInThread();

    void initDelay();
}
