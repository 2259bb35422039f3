/*
 * Shows the third-party login web page inside an embedded web container and turns its script
 * messages into login or failure events for the hosting screen. setUrlParameters must run first,
 * since init loads urlBuffer and the origin and failure filters compare against it. After a
 * recreation, onCreateView rebuilds the URL from the type kept in onSaveInstanceState. init
 * creates the web delegate, registers the "res" bridge, injects the invoke script on each load,
 * and picks a user agent from the type parameter before loading. Load failures, SSL errors and
 * script-reported errors replace the page with a bundled failure page.
 */
package com.nd.pptshell.user.thirdlogin;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseError;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginRequest;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginWebJsResponse;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.webview.WebContainerDelegate;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

/**
 * Hosts the third-party login web page. The page reports results through the "res" JS interface,
 * and this fragment forwards them to onFragmentListener, a login only when it comes from a page
 * on the login url's own origin.
 */
public class UserThirdLogin2Fragment extends Fragment implements View.OnTouchListener{
    private TitleBar titleBar;
    /**
     * 地址&参数
     */
    private StringBuffer urlBuffer;
    /**
     * Receives goLoginWEB and onBack; every call is null-checked, so it may be set late or not at
     * all.
     */
    private UserThirdLogin1Fragment.OnFragmentListener onFragmentListener;
    private ProgressBar mPbLoadWeb;
    private WebContainerDelegate mWebDelegate;

    /**
     * Type given to setUrlParameters; it is saved under "type" so the URL can be rebuilt after the
     * fragment is recreated.
     */
    private String loginType;

    /**
     * Bundled asset page shown after a load failure, an SSL error or a script-reported error.
     */
    private static final String WEB_FAILURE_HTML = "file:///android_asset/failure.html";

    public void setOnFragmentListener(UserThirdLogin1Fragment.OnFragmentListener onFragment2Listener) {
        this.onFragmentListener = onFragment2Listener;
    }

    /**
     * Builds a new urlBuffer on each call. For example, type "qq" gives base +
     * "?type=qq&channel_id=<id>&lang=zh-CN&device_type=android&sdp_app_id=<app id>", and lang is
     * left out when no language is set. "?" is always added, so the base is used as having no
     * query of its own.
     */
    public void setUrlParameters(String type) {
        loginType=type;
        String thirdsLoginUrl = ThirdsServer.getInstance().getThirdsLoginUrl();
        urlBuffer = new StringBuffer(thirdsLoginUrl);

        urlBuffer.append("?type=" + type);
        urlBuffer.append("&channel_id=" + ThirdLoginRequest.channelID);
        // 语言相关
        String lang = getCurrentLang();
        if(!TextUtils.isEmpty(lang))
            urlBuffer.append("&lang=" + lang);
        urlBuffer.append("&device_type=android");
        String sdpAppId = App.getAppID();
        urlBuffer.append("&sdp_app_id=" + sdpAppId);
    }

    /**
     * 获取当前语言，"zh" 转为 "zh-CN"
     */
    public String getCurrentLang() {
        // Only "zh", in any case, is rewritten to "zh-CN". "en", in any case, becomes "en", and
        // any other code or null passes through unchanged.
        String lang = SwitchLanguageUtil.getCurrentLanguage(App.context());
        if (!TextUtils.isEmpty(lang)) {
            String langStr = lang.toLowerCase();
            if (langStr.equals("zh")) {
                lang = "zh-CN";
            } else if (langStr.equals("en")) {
                lang = "en";
            }
        }
        return lang;
    }

    /**
     * 过滤需要加载的Url
     *
     * @param reqUrl 请求Url
     * @return true:需要加载, false:不需要加载
     */
    public boolean isActiveRequest(String reqUrl) {
        // onLoadFail uses this so that only failures of the login page itself, or of an address
        // containing both "ppt-third-party" and "cb.html", switch to the failure page. Failures of
        // other addresses are ignored.
        return urlBuffer.toString().equals(reqUrl) || (reqUrl.contains("ppt-third-party") && reqUrl.contains("cb.html"));
    }

    /**
     * Whether the page url has the login url's scheme, host and port, so that a page of another
     * site, reached by a link or redirect, cannot hand a login to the app.
     */
    private boolean isLoginOrigin(String pageUrl) {
        // A null or relative page address parses with a null host, and equalsIgnoreCase(null) is
        // false, so it is rejected. Ports must match exactly, so an explicit default port differs
        // from none (-1).
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        Uri login = Uri.parse(urlBuffer.toString());
        return login.getHost() != null && login.getHost().equalsIgnoreCase(page.getHost())
                && login.getScheme().equalsIgnoreCase(page.getScheme()) && login.getPort() == page.getPort();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty loginType means the fragment was recreated without setUrlParameters, so the
        // type is read back from the state written in onSaveInstanceState.
        if (loginType==null||loginType.isEmpty()){
            setUrlParameters(savedInstanceState.getString("type"));
        }
        View view = inflater.inflate(R.layout.fragment_third_login2, container, false);
        // onTouch returns true, so touches on the root view are consumed and don't reach views
        // behind the fragment.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type",loginType);
    }

    private void init(View v) {
        titleBar = (TitleBar) v.findViewById(R.id.titlebar_third_login);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.setTitle(getString(R.string.login_tv));
        titleBar.showRightButton(false);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                if (onFragmentListener!=null)
                    onFragmentListener.onBack();
            }

            @Override
            public void onRightClick() {

            }
        });

        mPbLoadWeb = (ProgressBar) v.findViewById(R.id.pb_act_auth101);
        // If the web container can't be built, a toast is shown and the activity is closed;
        // returning here skips the rest of init and leaves mWebDelegate null.
        try {
            mWebDelegate = new WebContainerDelegate(getActivity(), WebViewConst.isUseX5);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShortToast(getActivity(), R.string.toast_net_can_not_connection);
            getActivity().finish();
            return;
        }
        mWebDelegate.getWebView().cacheOpen(false);
        mWebDelegate.getWebContainer().setWebViewContainerRefreshEnable(false);
        FrameLayout webContainer = (FrameLayout) v.findViewById(R.id.webview_container);
        webContainer.addView(mWebDelegate.getView());

        // 添加js拦截
        addJavaIn(new ThirdLoginWebJsResponse(new ThirdLoginWebJsResponse.OnWebViewResponse() {
            @Override
            public void onInvoke(final JsResponseUserInfo response) {
                // The page's address is read on the UI thread, as the web view requires.
                if (getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onFragmentListener!=null && mWebDelegate!=null && isLoginOrigin(mWebDelegate.getWebView().getUrl()))
                                onFragmentListener.goLoginWEB(response);
                        }
                    });
            }
            @Override
            public void onError(JsResponseError error) {
                Log.e("WEBError", error.type + ":" + error.message);
                // Bridge calls arrive off the UI thread, so the view work is posted there; the
                // activity check skips it once the fragment is detached.
                if (getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPbLoadWeb!=null && mWebDelegate!=null) {
                                mPbLoadWeb.setVisibility(View.GONE);
                                mWebDelegate.getWebView().stopLoading();
                                mWebDelegate.getWebView().loadUrl(WEB_FAILURE_HTML);
                            }
                        }
                    });
            }
        }), "res");

        mWebDelegate.setWebClient(new IWebView.IWebClient() {
            @Override
            public void onLoadStared(String s) {
                //注入js方法: invoke(obj)
                mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
                mPbLoadWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void isDoLoading(int progress) {
                // Progress is capped at 100 before it reaches the progress bar.
                mPbLoadWeb.setProgress(progress > 100 ? 100 : progress);
            }

            @Override
            public boolean onLoadSuccess() {
                //注入js方法: invoke(obj)
                mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
                mPbLoadWeb.setVisibility(View.GONE);
                return false;
            }

            @Override
            public void onReceivedTitle(String s) {

            }

            @Override
            public void onReceivedFavicon(Bitmap bitmap) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // Every navigation, to any site, is loaded in this same view and reported as
                // handled, which is why login results are checked with isLoginOrigin.
                mWebDelegate.getWebView().loadUrl(url);
                return true;
            }

            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

            }

            @Override
            public void onLoadResource(String s) {

            }

            @Override
            public void doUpdateVisitedHistory(String s, boolean b) {

            }

            @Override
            public void onLoadFail(String s, int i) {
                if (isActiveRequest(s))
                    toFailPage();
            }

            @Override
            public void onReceivedSslError(String s, ISslErrorHandler iSslErrorHandler, ISslError iSslError) {
                if (iSslErrorHandler != null) {
                    // Cancelling rejects the certificate, so the page is not loaded over the
                    // failed connection and the failure page is shown instead.
                    iSslErrorHandler.cancel();
                }

                mPbLoadWeb.setVisibility(View.GONE);

                toFailPage();
            }

            @Override
            public IHttpRequestInterceptionBean shouldInterceptRequest(View webview, String url) {
                return null;
            }

            @Override
            public boolean onConsoleMessage(CommonConsoleMessage consoleMessage) {
                return false;
            }
        });

        // With no user signed in, cookies and cache left by an earlier session are cleared before
        // the login page loads.
        if (UsManagerHelper.getUcNotChecked().getCurrentUser() == null) {
            // 当用户未登录时清空WebView的缓存
            cleanCache();
        }
        loadUrl(urlBuffer.toString());
    }

    @SuppressLint("JavascriptInterface")
    public void addJavaIn(Object obj, String name) {
        // Handles both the X5 WebView and the platform WebView; any other view type gets no
        // bridge.
        View view = mWebDelegate.getWebView().getView();
        if (view != null) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
               webView.addJavascriptInterface(obj,name);
            } else if (view instanceof android.webkit.WebView) {
                android.webkit.WebView webView = (android.webkit.WebView) view;
                webView.addJavascriptInterface(obj,name);
            }
        }
    }


    private void loadUrl(String url) {
        // 根据登陆类型设置userAgent
        String userAgent;
        // The agent is set only for addresses containing "http" and is chosen from the URL's type
        // parameter. "google" gets a fixed desktop Chrome agent and "JYEOO" an empty one. Any
        // other type keeps the view's current agent, or an empty one when none could be read.
        if (!TextUtils.isEmpty(url) && url.indexOf("http") >= 0) {
            userAgent = getUserAgent();
            String type = getUrlParam(url, "type");
            if ("google".equals(type)) {
                userAgent = "User-Agent:Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
                setUserAgent(userAgent);
            } else if ("JYEOO".equals(type)) {
                userAgent = "";
                setUserAgent(userAgent);
            } else {
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = "";
                }
                setUserAgent(userAgent);
            }
        }
        mWebDelegate.getWebView().loadUrl(url);
    }

    /**
     * 获取userAgent
     */
    private String getUserAgent() {
        // Returns "" when there is no view or it is neither WebView type.
        View view = mWebDelegate.getWebView().getView();

        String userAgent = "";
        if (view == null) return userAgent;
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            userAgent = webView.getSettings().getUserAgentString();
        } else if (view instanceof android.webkit.WebView) {
            android.webkit.WebView webView = (android.webkit.WebView) view;
            userAgent = webView.getSettings().getUserAgentString();
        }
        return userAgent;
    }

    /**
     * 设置userAgent
     */
    private void setUserAgent(String userAgent) {
        View view = mWebDelegate.getWebView().getView();
        if (view != null) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                webView.getSettings().setUserAgentString(userAgent);
            } else if (view instanceof android.webkit.WebView) {
                android.webkit.WebView webView = (android.webkit.WebView) view;
                webView.getSettings().setUserAgentString(userAgent);
            }
        }
    }

    /**
     * 获取login url中参数的值
     *
     * @param url
     * @param param 参数名称
     * @return
     */
    private String getUrlParam(String url, String param) {
        // Splits the text after the first "?" on "&" and takes the first item whose text contains
        // the name, with "name=" removed. For example, "...?type=qq&channel_id=5" with "type"
        // gives "qq". No "?" or no match gives "".
        String value = "";
        if (TextUtils.isEmpty(url)) return value;
        int index = url.indexOf("?");
        if (index < 0) {
            return value;
        }

        String params = url.substring(index + 1);
        String[] paramItems = params.split("&");
        if (paramItems != null && paramItems.length > 0) {
            for (String item : paramItems) {
                if (item.contains(param)) {
                    value = item.replace(param + "=", "");
                    break;
                }
            }
        }
        return value;
    }

    /**
     * 清空WebView的缓存
     */
    private void cleanCache() {
        // Besides switching this view to no-cache loading and clearing its history and cache
        // files, all cookies of the matching engine are removed through its global CookieManager.
        View view = mWebDelegate.getWebView().getView();
        if (view != null) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.clearHistory();
                webView.clearCache(true);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
            } else if (view instanceof android.webkit.WebView) {
                android.webkit.WebView webView = (android.webkit.WebView) view;
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.clearHistory();
                webView.clearCache(true);
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                cookieManager.removeAllCookie();
            }
        }
    }

    private void toFailPage() {
        // Stopping first keeps the pending load from finishing afterwards and replacing the
        // failure page.
        mWebDelegate.getWebView().stopLoading();
        mWebDelegate.getWebView().loadUrl(WEB_FAILURE_HTML);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void onBackPressed() {
        // Only steps back within the page history; with no history it does nothing.
        if (mWebDelegate.getWebView().canGoBack()) {
            mWebDelegate.getWebView().goBack();
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before super, with a guard for when init returned early and no
        // delegate exists.
        if (mWebDelegate!=null && mWebDelegate.getWebView()!=null)
            mWebDelegate.getWebView().destroy();

        super.onDestroyView();
    }
}
