// Stand-in for the maker's e-learning config module (not served): the tenant's app key, business type and project
// code, with the previous key kept so a tenant switch can be undone.
package com.nd.hy.android.configs;

public class NewElearningConfigs {
    private static String sOriginAppkey = "";
    private static String sLastOriginAppkey = "";
    private static String sBizType = "";
    private static String sProjectId = "";
    private static String sProjectCode = "";
    private static String sLastProjectCode = "";
    private static boolean sFromNative = true;

    public static synchronized String getsOriginAppkey() {
        return sOriginAppkey;
    }

    public static synchronized String getsLastOriginAppkey() {
        return sLastOriginAppkey;
    }

    public static synchronized void saveLastOriginAppkey(String key) {
        sLastOriginAppkey = key == null ? "" : key;
    }

    public static synchronized void setProjectKey(String key) {
        sOriginAppkey = key == null ? "" : key;
    }

    public static synchronized void setShouldGetAppkeyFromNative(boolean fromNative) {
        sFromNative = fromNative;
    }

    /** True when an app key was set by the app (not taken from the native config). */
    public static synchronized boolean hasForceKey() {
        return !sFromNative && !sOriginAppkey.isEmpty();
    }

    public static synchronized String getBizType() {
        return sBizType;
    }

    public static synchronized void setBizType(String bizType) {
        sBizType = bizType == null ? "" : bizType;
    }

    public static synchronized String getProjectId() {
        return sProjectId;
    }

    public static synchronized void setProjectId(String projectId) {
        sProjectId = projectId == null ? "" : projectId;
    }

    public static synchronized void saveLastProjectCode() {
        sLastProjectCode = sProjectCode;
    }

    public static synchronized void recoverLastProjectCode() {
        sProjectCode = sLastProjectCode;
    }

    /** Refreshes the key from the e-learning server; that server is not served, so the current key stays. */
    public static void reRemoteKeySync() {
    }
}
