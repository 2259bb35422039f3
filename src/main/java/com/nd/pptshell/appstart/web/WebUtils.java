/*
 * Two stateless depth-first searches of an Android view tree. findX5WebView matches the X5 WebView
 * type from com.tencent.smtt.sdk, and findWebView matches android.webkit.WebView. Each returns the
 * first match in child order, or null.
 */
package com.nd.pptshell.appstart.web;

import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.imapp.fix.Hack;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView 查找工具类
 */

public class WebUtils {

    public WebUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 从Android控件树里递归的拿到X5浏览器
     *
     * @param containerView viewContainer
     * @return 浏览器,不存在时返回null
     */
    public static WebView findX5WebView(View containerView) {
        WebView webview;
        if (containerView == null) {
            webview = null;
        } else if (containerView instanceof WebView) {
            webview = (WebView) containerView;
        } else if (containerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) containerView;
            int count = viewGroup.getChildCount();
            // Example: children [TextView, FrameLayout containing WebView A, WebView B] return A,
            // because the FrameLayout's subtree is searched fully before B is reached.
            for (int i = 0; i < count; i++) {

                View child = viewGroup.getChildAt(i);

                webview = findX5WebView(child);
                if (webview != null) {
                    return webview;
                }
            }
            // Reached when no child subtree held a match. Recursion depth equals tree depth.
            webview = null;
        } else {
            webview = null;
        }
        return webview;
    }

    /**
     * 从Android控件树里递归的拿到系统浏览器
     *
     * @param containerView 容器View
     * @return 浏览器,不存在时返回null
     */
    public static android.webkit.WebView findWebView(View containerView) {
        android.webkit.WebView webview;
        if (containerView == null) {
            webview = null;
        } else if (containerView instanceof android.webkit.WebView) {
            webview = (android.webkit.WebView) containerView;
        } else if (containerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) containerView;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {

                View child = viewGroup.getChildAt(i);

                webview = findWebView(child);
                if (webview != null) {
                    return webview;
                }
            }
            webview = null;
        } else {
            webview = null;
        }
        return webview;
    }
}
