/*
 * Resolves page URIs into launch intents and opens them, preparing the X5 WebView core before a
 * page is built. The web protocols http, https, online and local map to LoadUrlActivity with
 * extras filled by WebViewUtils; any other protocol is handed to the webviewForH5AppManager set in
 * the AppFactory config. goPage and goPageForResult both go through getPage, which first triggers
 * a core initialization on the calling thread. The event center manager is created once in the
 * constructor with this instance.
 */
package com.nd.pptshell.appstart.web;

import com.nd.pptshell.LoadUrlActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.H5EventCenterManager;
import com.nd.smartcan.appfactory.script.webkit.IWebViewCoreInitial;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

/**
 * Opens H5 pages in LoadUrlActivity and initializes the X5 WebView core.
 */

public final class H5AppManager implements IResourceProtocol, IWebViewCoreInitial {

	private final String TAG = H5AppManager.class.getSimpleName();

	private H5EventCenterManager h5EventCenterManager = null;

	private AppFactoryConfig setConfiguration;

	public H5AppManager(AppFactoryConfig setConfiguration) {
		this.setConfiguration = setConfiguration;
		h5EventCenterManager = new H5EventCenterManager(this);
	}

	@Override
	public void initialize(Map<String, Object> config) {
	}

	@Override
	public void goPage(Context context, PageUri pageUri) {
		// Only the application context is kept; it is not an Activity, so the new-task flag below
		// is needed for startActivity to work.
		if (context != null) {
			context = context.getApplicationContext();
		}
		initialWebViewCore(context, false);

		PageWrapper pageWrapper = getPage(context, pageUri);
		if (pageWrapper != null && context != null) {
			Intent i = pageWrapper.getIntent();
			if (!(context instanceof Activity)) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Logger.i(TAG, "goPage context is not Activity");
			}
			context.startActivity(i);
		}
	}

	@Override
	public PageWrapper getPage(Context context, PageUri pageUri) {
		if (context != null) {
			context = context.getApplicationContext();
		}
		// Passing false runs any needed X5 initialization on this thread before the intent is
		// built.
		initialWebViewCore(context, false);

		PageWrapper pageWrapper = null;
		String protocol = pageUri.getProtocol();
		if("http".equals(protocol) || "https".equals(protocol) || "online".equals(protocol) || "local".equals(protocol)){
			pageWrapper = new PageWrapper(LoadUrlActivity.class.getName());
			Intent intent = new Intent(context,
					LoadUrlActivity.class);
			boolean result = WebViewUtils.setStartIntentExtra(context,pageUri,intent);
			// When WebViewUtils cannot fill the extras, no wrapper is returned and callers start
			// nothing.
			if(!result){
				pageWrapper = null;
			}else {
				pageWrapper.setIntent(intent);
			}
		}else {//other protocols are handled by the configured webview manager
			pageWrapper = AppFactory.instance().getApfConfig().webviewForH5AppManager.getPage(context,pageUri);
		}

		return pageWrapper;
	}

	@Override
	public void onDestroy() {
		// Tears down the shared JsBridgeManager instance, not only state held by this manager.
		JsBridgeManager.getInstance().destroy();
	}

	@Override
	public void goPageForResult(PageUri page, ICallBackListener callBackListener) {
		if (page == null || callBackListener == null) {
			Logger.w(TAG, "goPageForResult page is null or callBackListener is null");
			return;
		}

		// startActivityForResult needs an Activity, so only the listener's Activity context is
		// accepted; the result returns to that Activity under the listener's request code.
		Context context = callBackListener.getActivityContext();
		if (context == null) {
			Logger.w(TAG, "context is null");
			return;
		} else {
			if (!(context instanceof Activity)) {
				Logger.w(TAG, "goPageForResult context is not Activity");
				return;
			}
		}
		PageWrapper pageWrapper = getPage(context, page);

		if (pageWrapper != null) {
			((Activity) context).startActivityForResult(pageWrapper.getIntent(), callBackListener.getRequestCode());
		}
	}

	@Override
	public IEventCenterManager getEventCenterManager() {
		return h5EventCenterManager;
	}

	@Override
	public void initialWebViewCore(Context context, boolean runInThread) {
		// A null context does nothing. On device models listed as crashing during X5 setup the
		// global WebViewConst.isUseX5 flag is cleared so WebViews use the system engine; otherwise
		// initialization starts only while the TBS core is not yet initialized.
		if(context != null) {
			final Context mContext = context.getApplicationContext();
			if(WebViewUtils.isCrushWhenInitX5(SystemInfoUtil.getModel())){
				Logger.i(TAG, "不能初始化X5， 设置x5不可用 ， webview使用系统webkit");
				WebViewConst.isUseX5 = false;
			} else {
				//判断内核是否已经加载了
				if (!QbSdk.isTbsCoreInited()) {
					Log.i(TAG, "initX5 内核在goPage/getPage 中触发就是UI线程否则是工作线程, runInThread " + runInThread);
					// true hands initialization to the AppFactory executor and returns at once;
					// false runs it on the caller's thread, as goPage and getPage do.
					if(runInThread) {
						AppFactory.instance().getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								initX5Environment(mContext);
							}
						});
					}else{
						initX5Environment(mContext);
					}
				}
			}
		}
	}

	/**
	 * Exceptions from QbSdk are printed and swallowed; both callbacks only log, so nothing waits
	 * for the core to finish loading.
	 */
	private void initX5Environment(Context context){
		try {
			QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
				@Override
				public void onCoreInitFinished() {
					Log.i(TAG, "initX5Environment...onCoreInitFinished.");
				}

				@Override
				public void onViewInitFinished(boolean b) {
					Log.i(TAG, "initX5Environment...onViewInitFinished." + b);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
