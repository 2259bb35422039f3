// Stand-in for the app factory's web-view constants (not served).
package com.nd.smartcan.appfactory.script.webkit.utils;

public class WebViewConst {
    /** The X5 core is not served; pages use the system WebView. */
    public static boolean isUseX5 = false;

    public enum MenuType {
        BASIC, FULL
    }
}
