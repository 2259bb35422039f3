// Stand-in for the maker's web container (not served): script that posts a page's content model, with the given
// parameters, to the app through the native message bridge.
package com.nd.smartcan.webview;

import org.json.JSONObject;

import java.util.Map;

public class JsMethodUtil {
    public static final String BRIDGE_NAME = "AppFactoryNative";
    public static final String MENU_CLICK_CODE = "appFactory.menuItemClickEvent";

    public static String sendMessageToNative(Map param) {
        String json = param == null ? "{}" : new JSONObject(param).toString();
        return "(function(){var m=getContentModel();var p=" + json + ";for(var k in p){m[k]=p[k];}"
                + "window." + BRIDGE_NAME + ".sendMessageToNative('" + MENU_CLICK_CODE + "',JSON.stringify(m));})();";
    }
}
