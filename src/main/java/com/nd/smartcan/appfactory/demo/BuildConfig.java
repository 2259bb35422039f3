package com.nd.smartcan.appfactory.demo;

/**
 * Build switches of the container: the StrictMode checks SplashActivity hands to the app factory,
 * all off in this build.
 */
public final class BuildConfig {
    public static final boolean StrictMode = false;
    public static final boolean StrictMode_ActivityLeaks = false;
    public static final boolean StrictMode_CleartextNetwork = false;
    public static final boolean StrictMode_ContentUriWithoutPermission = false;
    public static final boolean StrictMode_CustomSlowCalls = false;
    public static final boolean StrictMode_DiskRead = false;
    public static final boolean StrictMode_DiskWrite = false;
    public static final boolean StrictMode_FileUriExposure = false;
    public static final boolean StrictMode_LeakedClosableObjects = false;
    public static final boolean StrictMode_LeakedRegistrationObjects = false;
    public static final boolean StrictMode_LeakedSqlLiteObjects = false;
    public static final boolean StrictMode_Network = false;
    public static final boolean StrictMode_ResourceMismatches = false;
    public static final boolean StrictMode_PenaltyDialog = false;
    public static final boolean StrictMode_PenaltyDropBox = false;
    public static final boolean StrictMode_PenaltyFlashScreen = false;
}
