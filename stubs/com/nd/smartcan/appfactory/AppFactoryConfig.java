// Stand-in for the app factory's settings (not served): the context and the handlers the app plugs in.
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebviewForH5AppManager;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.HashMap;
import java.util.Map;

public class AppFactoryConfig {
    public Context context;
    private Context mContext;
    public IWebviewForH5AppManager webviewForH5AppManager;
    public final Map<String, Object> extensions = new HashMap<>();
    public Map<String, Class<? extends IResourceProtocol>> protocols;
    public IResourceProtocol subAppResourceProtocol;

    public final IResourceProtocol h5ResourceProtocol = new IResourceProtocol() {
        @Override
        public void initialize(Map<String, Object> config) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public IEventCenterManager getEventCenterManager() {
            return null;
        }

        @Override
        public void goPage(Context ctx, PageUri pageUri) {
            PageWrapper page = getPage(ctx, pageUri);
            if (page != null && page.getIntent() != null) {
                Intent i = page.getIntent();
                if (!(ctx instanceof android.app.Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(i);
            }
        }

        @Override
        public PageWrapper getPage(Context ctx, PageUri pageUri) {
            return webviewForH5AppManager == null ? null : webviewForH5AppManager.getPage(ctx, pageUri);
        }

        @Override
        public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
            Context ctx = listener.getActivityContext();
            PageWrapper page = getPage(ctx, pageUri);
            if (page != null && page.getIntent() != null && ctx instanceof android.app.Activity) {
                ((android.app.Activity) ctx).startActivityForResult(page.getIntent(), listener.getRequestCode());
            }
        }
    };

    public Context getContext() {
        return mContext != null ? mContext : context;
    }

    public static class Builder {
        private final AppFactoryConfig mConfig = new AppFactoryConfig();

        public Builder(Context context) {
            mConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        private Builder put(String key, Object value) {
            mConfig.extensions.put(key, value);
            return this;
        }

        public Builder WebviewForH5AppManager(IWebviewForH5AppManager manager) {
            mConfig.webviewForH5AppManager = manager;
            return this;
        }

        public Builder WebViewJsInterface(Object v) {
            return put("WebViewJsInterface", v);
        }

        public Builder ApfInitHttp(Object v) {
            return put("ApfInitHttp", v);
        }

        public Builder HttpDownloadUtil(Object v) {
            return put("HttpDownloadUtil", v);
        }

        public Builder WebViewUtils(Object v) {
            return put("WebViewUtils", v);
        }

        public Builder StatusBarUtils(Object v) {
            return put("StatusBarUtils", v);
        }

        public Builder RnForApf(Object v) {
            return put("RnForApf", v);
        }

        public Builder RnForPrivateMethod(Object v) {
            return put("RnForPrivateMethod", v);
        }

        public Builder ShareExecutors(Object v) {
            return put("ShareExecutors", v);
        }

        public AppFactoryConfig build() {
            return mConfig;
        }
    }
}
