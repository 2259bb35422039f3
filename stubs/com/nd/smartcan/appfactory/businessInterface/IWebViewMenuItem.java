// Stand-in for the app factory's web-page menu item (not served).
package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

public interface IWebViewMenuItem {
    String getMenuId();

    WebViewConst.MenuType getType();

    String getClickEventName();

    String getExtendMsg();
}
