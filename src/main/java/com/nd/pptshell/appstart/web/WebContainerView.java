/*
 * Embeds a WebContainerDelegate web view in an inflated layout that also holds a progress bar and
 * an exception container. It switches between the web and exception containers as load callbacks
 * arrive. Construction inflates the layout, creates the delegate, attaches mWebClient and injects
 * the registered JS bridge modules, and the context must be an Activity. loadUrl records the URL
 * and the listener that mWebClient reports progress, success and errors to, and a retry click on
 * the view given to setExceptionView reloads that same URL. mIsRetry and the containers'
 * visibility carry the retry state from the click to onLoadSuccess.
 */
package com.nd.pptshell.appstart.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.view.IExceptionView;
import com.nd.pptshell.appstart.web.view.ProgressBarProxy;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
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

public class WebContainerView extends RelativeLayout {

    private WebContainerDelegate mWebDelegate;
    /**
     * Must be an Activity: initWebView casts it, so any other Context throws ClassCastException
     * during construction.
     */
    private Context mContext;
    private ProgressBarProxy mProgressBarProxy;
    private LoadListener mWebLoadListener;
    private IExceptionView mExceptionView;
    private FrameLayout mFlExceptionContainer;
    private FrameLayout mFlWebContainer;
    /**
     * Set by the retry click and cleared in onLoadSuccess once the web container is shown again.
     */
    private boolean mIsRetry;
    /**
     * URL of the latest loadUrl call, which the retry click loads again.
     */
    private String mUrl;

    public WebContainerView(Context context) {
        super(context);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
     * Runs from every constructor. The layout is inflated with this view as parent, so the lookups
     * below find their views, and initWebView comes last because it adds the web view into
     * mFlWebContainer.
     */
    protected void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_web_container, this, true);
        ProgressBar pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        mFlWebContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        mFlExceptionContainer = (FrameLayout) findViewById(R.id.fl_exception_container);
        mProgressBarProxy = new ProgressBarProxy(pbProgress);
        initWebView();
    }

    private void initWebView() {
        mWebDelegate = new WebContainerDelegate((Activity) mContext, WebViewConst.isUseX5);
        mWebDelegate.getWebView().cacheOpen(false);
        mWebDelegate.getWebContainer().setWebViewContainerRefreshEnable(false);
        // mWebClient is a field initializer, which Java runs right after super() and before the
        // constructor body calls initView, so it is already assigned here.
        mWebDelegate.setWebClient(mWebClient);
        mFlWebContainer.addView(mWebDelegate.getView());
        // Injection has to follow delegate creation because each module is registered through
        // mWebDelegate.
        injectJsModules();
    }

    private IWebView.IWebClient mWebClient = new IWebView.IWebClient() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLoadStared(String url) {
            // Defines a page-level invoke(obj) that passes obj to res.invoke as a JSON string. The
            // same script runs again in onLoadSuccess so the finished page has it too.
            mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
            // The proxy only shows the bar after setProgressBarVisible(true); until then it stays
            // GONE.
            mProgressBarProxy.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public void onReceivedFavicon(Bitmap bitmap) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            return WebViewUtils.shouldOverrideUrlLoading(mContext, mWebDelegate.getWebView(), url);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        }

        @Override
        public void onLoadResource(String resourceUrl) {

        }

        @Override
        public void isDoLoading(int progress) {
            // Caps values above 100, so 120 becomes 100 for both the bar and the listener; lower
            // values, negatives included, pass through unchanged.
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
            // Containers swap back when this load follows a retry click or when the exception
            // container is showing. Clearing mIsRetry resets the retry state.
            if (mIsRetry || mFlExceptionContainer.getVisibility() == VISIBLE) {
                mFlExceptionContainer.setVisibility(GONE);
                mFlWebContainer.setVisibility(VISIBLE);
                mIsRetry = false;
            }
            mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
            mProgressBarProxy.setVisibility(View.GONE);
            if (mWebLoadListener != null) {
                mWebLoadListener.onSuccess();
            }
            return false;
        }

        @Override
        public void onLoadFail(String url, int errorCode) {
            // A failure hides the web view behind the exception container. The error code reaches
            // the exception view and the listener only if each was set.
            mFlExceptionContainer.setVisibility(VISIBLE);
            mFlWebContainer.setVisibility(GONE);
            mProgressBarProxy.setVisibility(View.GONE);
            if (mExceptionView != null) {
                mExceptionView.showException(errorCode);
            }

            if (mWebLoadListener != null) {
                mWebLoadListener.onError(errorCode);
            }
        }

        @Override
        public void onReceivedSslError(String url, ISslErrorHandler iSslErrorHandler, ISslError iSslError) {
            // Cancelling the handler refuses the page with the certificate error, and stopLoading
            // halts the load; the containers stay as they are and the listener is not notified.
            if (iSslErrorHandler != null) {
                iSslErrorHandler.cancel();
            }
            mProgressBarProxy.setVisibility(View.GONE);
            mWebDelegate.getWebView().stopLoading();
        }

        @Override
        public void doUpdateVisitedHistory(String url, boolean isReload) {

        }

        @Override
        public IHttpRequestInterceptionBean shouldInterceptRequest(View view, String url) {
            return null;
        }

        @Override
        public boolean onConsoleMessage(CommonConsoleMessage commonConsoleMessage) {
            return false;
        }
    };

    /**
     * Registers bridges from two JsBridgeManager sources: module instances and
     * entry-name-to-class-name pairs. Null instances are skipped, and an AdapterJsModule is
     * registered under its entry name with the module it wraps rather than itself.
     */
    private void injectJsModules() {
        // 入口注册的两种方式：JsModule 实例
        List<IJsModule> jsBridges = JsBridgeManager.getInstance().getJsBridge();
        if (jsBridges != null) {
            for (IJsModule element : jsBridges) {
                if (element == null) {
                    continue;
                } else if (element instanceof AdapterJsModule) {
                    AdapterJsModule adapterJsModule = (AdapterJsModule)element;
                    mWebDelegate.injectToJs(adapterJsModule.getEntryName(), adapterJsModule.getWantRegisterModule());
                } else {
                    mWebDelegate.injectToJs(element.getEntryName(), element);
                }
            }
        }

        // 按类名注册
        Set<String> set = JsBridgeManager.getInstance().getRegisteredJsClassKeys();
        for (String myName : set) {
            String myClassName = JsBridgeManager.getInstance().getRegisteredJsClassName(myName);
            mWebDelegate.injectToJs(myName, myClassName);
        }
    }

    /**
     * Installs the retry handler on the given view and fills the exception container with its
     * view, if it has one. Passing null clears mExceptionView, so later failures skip
     * showException.
     */
    public void setExceptionView(IExceptionView exceptionView) {
        mExceptionView = exceptionView;
        if (mExceptionView != null) {
            mExceptionView.setOnRetryListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The flag makes the next onLoadSuccess restore the web container. The bar
                    // restarts at 0, and the last URL reloads with the same listener.
                    mIsRetry = true;
                    mProgressBarProxy.setProgress(0);
                    mProgressBarProxy.setVisibility(View.VISIBLE);

                    loadUrl(mUrl, mWebLoadListener);
                }
            });
            if (mExceptionView.getView() != null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFlExceptionContainer.addView(mExceptionView.getView(), lp);
            }
        }
    }

    public void setProgressBarVisible(boolean visible) {
        // Master switch: while false, the proxy keeps the bar hidden and ignores progress updates.
        mProgressBarProxy.setVisible(visible);
    }

    public void setTransparentBackground() {
        ViewUtils.setTransparentBackground(mWebDelegate.getView());
    }

    public void loadUrl(String url, LoadListener listener) {
        // URL and listener are stored before loading because the client callbacks and the retry
        // click read them. A null listener just gets no callbacks.
        mUrl = url;
        mWebLoadListener = listener;
        mWebDelegate.getWebView().loadUrl(url);
    }
}
