// Stand-in for the app factory's web-page menu entry (not served).
package com.nd.smartcan.appfactory.script.common;

import android.graphics.drawable.Drawable;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

public class MenuBean implements IWebViewMenuItem {
    private String mMenuId;
    private String mMenuName;
    private Drawable mMenuIcon;
    private String mClickEventName;
    private String mExtendMsg;
    private WebViewConst.MenuType mType = WebViewConst.MenuType.BASIC;

    @Override
    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String id) {
        mMenuId = id;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setMenuName(String name) {
        mMenuName = name;
    }

    public Drawable getMenuIcon() {
        return mMenuIcon;
    }

    public void setMenuIcon(Drawable icon) {
        mMenuIcon = icon;
    }

    @Override
    public String getClickEventName() {
        return mClickEventName;
    }

    public void setOnClickEventName(String name) {
        mClickEventName = name;
    }

    @Override
    public String getExtendMsg() {
        return mExtendMsg;
    }

    public void setExtendMsg(String msg) {
        mExtendMsg = msg;
    }

    @Override
    public WebViewConst.MenuType getType() {
        return mType;
    }

    public void setType(WebViewConst.MenuType type) {
        mType = type;
    }
}
