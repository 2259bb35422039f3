/*
 * Hosts a web page inside a WebContainerDelegate, with a progress bar above it and a separate
 * container for an error view. Setup inflates the layout, builds the delegate, hides scroll bars
 * on the platform WebView when one is found, and injects every JS bridge known to JsBridgeManager.
 * loadUrl records the URL and listener so that retry and reload can repeat the same request. The
 * web client callbacks move the progress bar, forward progress, success and errors to the
 * listener, and switch between the page and error containers. Script evaluation prefers an X5 web
 * view when one is found and otherwise uses the delegate's web view.
 */
package com.nd.pptshell.appstart.web.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.IWebViewJsInterface;
import com.nd.pptshell.appstart.web.LoadListener;
import com.nd.pptshell.appstart.web.WebUtils;
import com.nd.pptshell.appstart.web.module.CommonNativeToJsModule;
import com.nd.pptshell.callback.Callback1;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.impl.WebViewUtilsImp;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebViewUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.webview.WebContainerDelegate;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.view.utils.ViewUtils;

import java.util.List;
import java.util.Set;

public class WebContainerView extends RelativeLayout implements IWebViewJsInterface {
    private Context mContext;
    private String mUrl;
    private FrameLayout mFlWebContainer;
    private FrameLayout mFlExceptionContainer;
    private LoadListener mWebLoadListener;
    private IExceptionView mExceptionView;
    private WebContainerDelegate mWebDelegate;
    private WebView mCoreWebView;
    private com.tencent.smtt.sdk.WebView mX5WebView;
    private ProgressBarProxy mProgressBarProxy;
    /**
     * Set by the retry button and cleared by the next successful load; only while it is set does
     * success bring the page container back.
     */
    private boolean mIsRetry;

    private IWebViewUtils mWebUtils;

    public WebContainerView(Context context) {
        super(context);
        initView(context);
    }

    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The containers must be looked up before initWebView runs, because that method adds the
     * delegate's view into mFlWebContainer.
     */
    protected void initView(Context context) {
        mContext = context;
        mWebUtils = new WebViewUtilsImp();
        LayoutInflater.from(context).inflate(R.layout.view_web_container, this, true);

        ProgressBar pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        mFlWebContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        mFlExceptionContainer = (FrameLayout) findViewById(R.id.fl_exception_container);

        mProgressBarProxy = new ProgressBarProxy(pbProgress);
        initWebView();
    }

    private void initWebView() {
        // The context must be an Activity, or this cast throws a ClassCastException; the
        // delegate's cache and pull-to-refresh are both turned off.
        mWebDelegate = new WebContainerDelegate((Activity) mContext, WebViewConst.isUseX5);
        mWebDelegate.getWebView().cacheOpen(false);
        mWebDelegate.getWebContainer().setWebViewContainerRefreshEnable(false);
        mWebDelegate.setWebClient(mWebClient);
        mFlWebContainer.addView(mWebDelegate.getView());

        // A platform WebView may not be found, for example when X5 is in use, and then its scroll
        // settings are left unchanged.
        mCoreWebView = WebUtils.findWebView(mWebDelegate.getView());
        if (mCoreWebView != null) {
            mCoreWebView.setVerticalFadingEdgeEnabled(false);
            mCoreWebView.setHorizontalFadingEdgeEnabled(false);
            mCoreWebView.setHorizontalScrollBarEnabled(false);
            mCoreWebView.setVerticalScrollBarEnabled(false);
        }
        injectJsModules();
    }

    private void injectJsModules() {
        List<IJsModule> jsBridges = JsBridgeManager.getInstance().getJsBridge();
        if (jsBridges != null) {
            for (IJsModule element : jsBridges) {
                if (element != null) {
                    // An adapter wraps another module, so the wrapped module is injected under the
                    // adapter's entry name; other modules are injected as themselves.
                    if (element instanceof AdapterJsModule) {
                        AdapterJsModule adapterJsModule = (AdapterJsModule) element;
                        mWebDelegate.injectToJs(adapterJsModule.getEntryName(), adapterJsModule.getWantRegisterModule());
                    } else {
                        mWebDelegate.injectToJs(element.getEntryName(), element);
                    }
                }
            }
        }
        // Modules registered only by class name are injected as name-to-class-name pairs rather
        // than as instances.
        Set<String> set = JsBridgeManager.getInstance().getRegisteredJsClassKeys();
        for (String myName : set) {
            String myClassName = JsBridgeManager.getInstance().getRegisteredJsClassName(myName);
            mWebDelegate.injectToJs(myName, myClassName);
        }
    }

    public void setExceptionView(IExceptionView exceptionView) {
        mExceptionView = exceptionView;
        if (mExceptionView != null) {
            // Retry resets progress to 0, shows the bar and reloads the last URL with the last
            // listener.
            mExceptionView.setOnRetryListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsRetry = true;
                    mProgressBarProxy.setProgress(0);
                    mProgressBarProxy.setVisibility(VISIBLE);
                    loadUrl(mUrl, mWebLoadListener);
                }
            });

            if (mExceptionView.getView() != null) {
                // The error view is added to fill the whole exception container.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFlExceptionContainer.addView(mExceptionView.getView(), lp);
            }
        }
    }

    public void setProgressBarVisible(boolean visible) {
        mProgressBarProxy.setVisible(visible);
    }

    public void setTransparentBackground() {
        ViewUtils.setTransparentBackground(mWebDelegate.getView());
    }

    public void loadUrl(String url, LoadListener listener) {
        // Stored so that retry and reload can repeat the same request and the client callbacks can
        // report to the same listener.
        mUrl = url;
        mWebLoadListener = listener;
        mWebDelegate.getWebView().loadUrl(url);
    }

    public void reload() {
        if (mWebDelegate != null && mWebDelegate.getWebView() != null) {
            // Prefers the web view's current URL, which can differ from mUrl after in-page
            // navigation, and does nothing if both are empty.
            String curUrl = mWebDelegate.getWebView().getUrl();
            if (TextUtils.isEmpty(curUrl)) {
                curUrl = mUrl;
            }
            if (!TextUtils.isEmpty(curUrl)) {
                loadUrl(curUrl);
            }
        }
    }

    private IWebView.IWebClient mWebClient = new IWebView.IWebClient() {

        @Override
        public void onLoadStared(String newUrl) {
            // Defines a global JS invoke(obj) that passes the object as a JSON string to
            // res.invoke; it is defined again on success because a new page can replace it.
            mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
            mProgressBarProxy.setVisibility(VISIBLE);
        }

        @Override
        public void isDoLoading(int progress) {
            // Clamps overshoot so the bar and listener never see more than 100, e.g. 104 becomes
            // 100.
            if (progress > 100) {
                progress = 100;
            }
            mProgressBarProxy.setProgress(progress);

            if (mWebLoadListener != null) {
                mWebLoadListener.onProgress(progress);
            }
        }

        @Override
        public boolean onLoadSuccess() {
            // After a failure, only a load started from the retry button swaps the page container
            // back into view.
            if (mIsRetry) {
                mFlExceptionContainer.setVisibility(GONE);
                mFlWebContainer.setVisibility(VISIBLE);

                mIsRetry = false;
            }
            mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
            mProgressBarProxy.setVisibility(GONE);

            if (mWebLoadListener != null) {
                mWebLoadListener.onSuccess();
            }

            return false;
        }

        @Override
        public void onReceivedTitle(String title) {
        }

        @Override
        public void onReceivedFavicon(Bitmap icon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            return mWebUtils.shouldOverrideUrlLoading(mContext, mWebDelegate.getWebView(), url);
        }

        @Override
        public IHttpRequestInterceptionBean shouldInterceptRequest(View view, String s) {
            return null;
        }

        @Override
        public void onLoadFail(String url, int errorCode) {
            // Hides the page and shows the error container, then passes the same error code to
            // both the error view and the listener.
            mFlExceptionContainer.setVisibility(VISIBLE);
            mFlWebContainer.setVisibility(GONE);

            mProgressBarProxy.setVisibility(GONE);

            if (mExceptionView != null) {
                mExceptionView.showException(errorCode);
            }

            if (mWebLoadListener != null) {
                mWebLoadListener.onError(errorCode);
            }
        }

        @Override
        public boolean onConsoleMessage(CommonConsoleMessage consoleMessage) {
            return false;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        }

        @Override
        public void onLoadResource(String url) {
        }

        @Override
        public void onReceivedSslError(String url, ISslErrorHandler handler, ISslError error) {
            // Cancelling the handler refuses the certificate error; loading is then stopped, and
            // the error view is not shown.
            if (null != handler) {
                handler.cancel();
            }
            mProgressBarProxy.setVisibility(GONE);
            mWebDelegate.getWebView().stopLoading();
        }

        @Override
        public void doUpdateVisitedHistory(String url, boolean isReload) {
        }
    };

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void loadUrl(String url) {
        // Keeps whatever listener an earlier two-argument call set, which may be null.
        loadUrl(url, mWebLoadListener);
    }

    @Override
    public void evaluateJavascript(String script, final Callback1<String> resultCallback) {
        if (mWebDelegate != null) {
            // Uses X5 when such a view is found, otherwise the delegate's web view; if neither
            // exists, resultCallback is never called.
            com.tencent.smtt.sdk.WebView x5WebView = getX5WebView();
            if (x5WebView != null) {
                x5WebView.evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {
                        if (resultCallback != null) {
                            resultCallback.call(s);
                        }
                    }
                });
            } else if (mWebDelegate.getWebView() != null) {
                mWebDelegate.getWebView().evaluateJavascript(script, new android.webkit.ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        if (resultCallback != null) {
                            resultCallback.call(value);
                        }
                    }
                });
            }
        }
    }

    private com.tencent.smtt.sdk.WebView getX5WebView() {
        // Only a found view is cached; while the lookup returns null it is repeated on every call.
        if (mX5WebView == null) {
            mX5WebView = WebUtils.findX5WebView(mWebDelegate.getView());
        }
        return mX5WebView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes of this view are forwarded to CommonNativeToJsModule together with the
        // view itself.
        CommonNativeToJsModule.onWindowVisibilityChange(this, hasWindowFocus);
    }
}
