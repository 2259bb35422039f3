// Stand-in for the Umeng common SDK (not served): analytics start-up settings.
package com.umeng.commonsdk;

public class UMConfigure {
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
