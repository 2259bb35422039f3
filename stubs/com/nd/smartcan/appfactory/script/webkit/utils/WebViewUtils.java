// Stand-in for the app factory's web-view helpers (not served): start extras of a web page and link handling.
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.webview.outerInterface.IWebView;

import java.util.ArrayList;
import java.util.Arrays;

public class WebViewUtils {
    /** Puts the url, title ("_maf_webview_title") and menu ids ("_maf_menu_ids", comma separated) into the intent. */
    public static boolean setStartIntentExtra(Context context, PageUri pageUri, Intent intent) {
        if (pageUri == null || TextUtils.isEmpty(pageUri.getPageUrl())) {
            return false;
        }
        intent.putExtra("wantLoadURL", pageUri.getPageUrl());
        String title = pageUri.getParamHaveURLDecoder("_maf_webview_title");
        if (title != null) {
            intent.putExtra("webview_title", title);
        }
        String menus = pageUri.getParam("_maf_menu_ids");
        if (!TextUtils.isEmpty(menus)) {
            intent.putStringArrayListExtra("menu_ids", new ArrayList<>(Arrays.asList(menus.split(","))));
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String dealWithMoreInfo(String url) {
        return url;
    }

    /** Web links stay in the page; app-factory pages and other schemes (tel:, mailto:, ...) open outside it. */
    public static boolean shouldOverrideUrlLoading(Context context, IWebView webView, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("javascript:")) {
            return false;
        }
        if (AppFactory.instance().isValidPageUrl(url)) {
            AppFactory.instance().goPage(context, url);
            return true;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
        return true;
    }

    /** No device model is known to crash in the X5 core; the core itself is not served. */
    public static boolean isCrushWhenInitX5(String model) {
        return false;
    }
}
