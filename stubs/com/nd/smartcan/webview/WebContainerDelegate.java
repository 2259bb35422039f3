// Stand-in for the maker's web container (not served): a system WebView in a frame, with the app's callbacks and
// JS modules (methods marked @JsMethod) injected into the page.
package com.nd.smartcan.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;
import com.nd.smartcan.webview.outerInterface.IMessageFromJsToNative;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.webinterface.IBridge;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebContainerDelegate {
    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final WebView mWebView;
    private final PageView mPage = new PageView();
    private IWebView.IWebClient mClient;
    private int mProgress;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebContainerDelegate(final Activity activity, boolean useX5) {
        mActivity = activity;
        mContainer = new FrameLayout(activity);
        mWebView = new WebView(activity);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (activity instanceof IMessageFromJsToNative) {
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void sendMessageToNative(final String code, final String param) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((IMessageFromJsToNative) activity).sendMessageToNative(code, param);
                        }
                    });
                }
            }, JsMethodUtil.BRIDGE_NAME);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mClient != null) {
                    mClient.onLoadStared(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mClient != null) {
                    mClient.onLoadSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mClient != null) {
                    mClient.onLoadFail(failingUrl, errorCode);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mClient != null && mClient.shouldOverrideUrlLoading(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                IHttpRequestInterceptionBean bean = mClient == null ? null : mClient.shouldInterceptRequest(view, url);
                return bean == null ? null : new WebResourceResponse(bean.getMimeType(), bean.getEncoding(), bean.getData());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (mClient != null) {
                    mClient.onLoadResource(url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                if (mClient == null) {
                    handler.cancel();
                    return;
                }
                mClient.onReceivedSslError(error.getUrl(), new ISslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new ISslError() {
                    @Override
                    public int getPrimaryError() {
                        return error.getPrimaryError();
                    }

                    @Override
                    public String getUrl() {
                        return error.getUrl();
                    }
                });
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (mClient != null) {
                    mClient.doUpdateVisitedHistory(url, isReload);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress = newProgress;
                if (mClient != null) {
                    mClient.isDoLoading(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mClient != null) {
                    mClient.onReceivedTitle(title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (mClient != null) {
                    mClient.onReceivedFavicon(icon);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage m) {
                return mClient != null && mClient.onConsoleMessage(new CommonConsoleMessage(m.message(), m.sourceId(), m.lineNumber()));
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                if (mClient != null) {
                    mClient.onDownloadStart(url, userAgent, disposition, mimetype, length);
                }
            }
        });
    }

    public View getView() {
        return mContainer;
    }

    public IWebView getWebView() {
        return mPage;
    }

    public WebContainerDelegate getWebContainer() {
        return this;
    }

    public void setWebViewContainerRefreshEnable(boolean enable) {
    }

    public void setWebClient(IWebView.IWebClient client) {
        mClient = client;
    }

    /** Makes each @JsMethod of the module callable from the page as window[name].invoke(method, jsonParam). */
    @SuppressLint("AddJavascriptInterface")
    public void injectToJs(String name, Object module) {
        if (module instanceof String) {
            try {
                module = Class.forName((String) module).newInstance();
            } catch (Exception e) {
                return;
            }
        }
        final Object target = module;
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String invoke(String method, String param) {
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.isAnnotationPresent(JsMethod.class)) {
                        try {
                            Object r = m.invoke(target, new NativeContext(), param == null ? new JSONObject() : new JSONObject(param));
                            return r == null ? null : String.valueOf(r);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }
                return null;
            }
        }, name);
    }

    private void callback(final String kind, final Object result) {
        final String script = "window.__nativeCallback&&window.__nativeCallback('" + kind + "'," + JSONObject.quote(String.valueOf(result)) + ")";
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    private class NativeContext implements INativeContext {
        @Override
        public android.content.Context getContext() {
            return mActivity;
        }

        @Override
        public IActivityProxy getActivity() {
            return new IActivityProxy() {
                @Override
                public android.content.Context getContext() {
                    return mActivity;
                }

                @Override
                public void finish() {
                    mActivity.finish();
                }
            };
        }

        @Override
        public void success(String result) {
            callback("success", result);
        }

        @Override
        public void success(JSONObject result) {
            callback("success", result);
        }

        @Override
        public void fail(String result) {
            callback("fail", result);
        }

        @Override
        public void fail(JSONObject result) {
            callback("fail", result);
        }
    }

    private class PageView implements IWebView, IBridge {
        private final List<BridgeListener> mListeners = new CopyOnWriteArrayList<>();
        private final Set<String> mInjected = new HashSet<>();

        @Override
        public View getView() {
            return mWebView;
        }

        @Override
        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }

        @Override
        public String getUrl() {
            return mWebView.getUrl();
        }

        @Override
        public void stopLoading() {
            mWebView.stopLoading();
        }

        @Override
        public boolean canGoBack() {
            return mWebView.canGoBack();
        }

        @Override
        public void goBack() {
            mWebView.goBack();
        }

        @Override
        public void destroy() {
            mWebView.destroy();
        }

        @Override
        public void cacheOpen(boolean open) {
            mWebView.getSettings().setCacheMode(open ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }

        @Override
        public void evaluateJavascript(String script) {
            evaluateJavascript(script, null);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            mWebView.evaluateJavascript(script, callback);
            for (BridgeListener l : mListeners) {
                l.onBridgeInjectSuccess();
            }
        }

        @Override
        public int getProgress() {
            return mProgress;
        }

        @Override
        public IBridge getJsBridge() {
            return this;
        }

        @Override
        public boolean hasInjectBridge() {
            return mInjected.contains(mWebView.getUrl());
        }

        @Override
        public void addHasInjectBridge(String url) {
            mInjected.add(url);
        }

        @Override
        public void listenBridgeJS(BridgeListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void stopListenBridgeJs(BridgeListener listener) {
            mListeners.remove(listener);
        }
    }
}
