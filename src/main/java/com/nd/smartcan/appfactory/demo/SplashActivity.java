/*
 * Launch screen that runs the app's one-time startup once its window first gains focus. onCreate
 * either finishes at once when the task was only brought to the front, or sets the content view
 * through SplashActivityDelegate. Gaining focus calls waitWhenAppStarted, which runs
 * initAppFactory once per process (guarded by the static isApplicationStart). initAppFactory sets
 * StrictMode options and the JSON factory, then initLocale runs locale setup on an IO thread and
 * afterwards calls initComponent on the main thread, so components are registered only after
 * locale setup succeeds. Pause, resume and key events are forwarded to SplashActivityDelegate.
 */
package com.nd.smartcan.appfactory.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.pptshell.appstart.AppStartDelegate;
import com.nd.pptshell.appstart.FactoryClassDelegate;
import com.nd.pptshell.appstart.SplashActivityDelegate;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.ComponentEntryMgr;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.delegate.ContainerApplicationDelegate;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.frame.AppDelegate;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also answers IComponentEntryInterface lookups through getComponentEntryList, which reads from
 * ComponentEntryMgr.
 */
public class SplashActivity extends Activity implements IComponentEntryInterface {

	private static final String TAG = "SplashActivity";
	/**
	 * Assigned this activity in onCreate unless the activity finishes early, in which case it
	 * stays null.
	 */
	private Context mContext;

	/**
	 * 用于记录Application是否已经启动，第一次启动 SplashActivity  的时候会启动application
	 */
	public static boolean isApplicationStart = false;

	/**
	 * Boolean.FALSE unboxes to false, so the print never executes; the branch only makes the
	 * constructor refer to Hack.
	 */
	public SplashActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("#####"," begin SplashActivity  onCreate ");
		// Runs before the intent-flag check, so it is called even for an instance that finishes
		// straight away.
		SplashActivityDelegate.onBeforeCreate(this);
		Intent localIntent = getIntent();
		int i = localIntent.getFlags();
		// When FLAG_ACTIVITY_BROUGHT_TO_FRONT is set, an existing task was brought
		// forward, so this extra splash closes without a content view and mContext stays null.
		if ((Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & i) != 0) {
			Log.d(TAG, "Schema FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			//如果多次启动，启动多次，则直接结束
			finish();
		} else {
			mContext = this;
			// Only the layout is set here; the startup work waits for the first focus gain.
			SplashActivityDelegate.setContentView(this);

		}

	}

	/**
	 * isApplicationStart is static, so it outlives this activity instance and keeps initAppFactory
	 * to one run per process. It is set before initAppFactory runs, so a failure inside that call
	 * is not retried on a later focus gain. The delegate's onCreate reminder runs on every call.
	 */
	private void waitWhenAppStarted(){
		if(!isApplicationStart ) {
			isApplicationStart = true;
			initAppFactory();
		}
		//进行APP启动提醒
		SplashActivityDelegate.onCreate(this,R.string.android_template_boot_page_not_correct, R.string.android_template_confirm);
	}

	/**
	 * 窗口获得焦点时再执行启动流程
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can be gained more than once, for example after a dialog closes, so the delegate
		// reminder may repeat while the init stays guarded.
		if (hasFocus) {
			waitWhenAppStarted();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SplashActivityDelegate.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SplashActivityDelegate.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SplashActivityDelegate.onKeyDown(keyCode, event);
		// The delegate sees every key first. Back is then consumed by returning true, so it cannot
		// close the splash; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}




	@Override
	public List<ComponentEntry> getComponentEntryList(String env) {
		// Returns null when env is null or empty, or when the manager has no entries for it. For
		// example, env "" gives null without asking the manager, and a non-empty env with an empty
		// list also gives null. The list is fetched a second time for the return value.
		if (!TextUtils.isEmpty(env)) {
			List<ComponentEntry> componentEntries = ComponentEntryMgr.instance().getComponentEntryList(env);
			if (componentEntries != null && componentEntries.size() > 0) {
				return ComponentEntryMgr.instance().getComponentEntryList(env);
			}
		}
		return null;
	}


	/**
	 * 只有应用首次启动耗时
	 */
	private void initAppFactory(){
		 //统计SDK库初始化。
		DataCollection.setContext(getApplicationContext());
		//根据插件或者后续处理结果，返回是否继续处理。
		if (ContainerApplicationDelegate.IS_VM_MULTIDEX_CAPABLE || !ContainerApplicationDelegate.quickStart(this)) {
			// Reached when IS_VM_MULTIDEX_CAPABLE is true, in which case quickStart is never
			// called because of short-circuiting, or when quickStart returns false.
			Log.w("appPerformance", " begin app  onCreate ");
			AppFactory appFactory = AppFactory.instance();
			// Each StrictMode switch is taken from a BuildConfig build flag and stored under a
			// string key on the AppFactory singleton.
			appFactory.setOption("open_strictmode", BuildConfig.StrictMode);
			appFactory.setOption("open_strictmode_ActivityLeaks", BuildConfig.StrictMode_ActivityLeaks);
			appFactory.setOption("open_strictmode_CleartextNetwork", BuildConfig.StrictMode_CleartextNetwork);
			appFactory.setOption("open_strictmode_ContentUriWithoutPermission", BuildConfig.StrictMode_ContentUriWithoutPermission);
			appFactory.setOption("open_strictmode_CustomSlowCalls", BuildConfig.StrictMode_CustomSlowCalls);
			appFactory.setOption("open_strictmode_disk_read", BuildConfig.StrictMode_DiskRead);
			appFactory.setOption("open_strictmode_disk_write", BuildConfig.StrictMode_DiskWrite);
			appFactory.setOption("open_strictmode_FileUriExposure", BuildConfig.StrictMode_FileUriExposure);
			appFactory.setOption("open_strictmode_LeakedClosableObjects", BuildConfig.StrictMode_LeakedClosableObjects);
			appFactory.setOption("open_strictmode_LeakedRegistrationObjects", BuildConfig.StrictMode_LeakedRegistrationObjects);
			appFactory.setOption("open_strictmode_LeakedSqlLiteObjects", BuildConfig.StrictMode_LeakedSqlLiteObjects);
			appFactory.setOption("open_strictmode_network", BuildConfig.StrictMode_Network);
			appFactory.setOption("open_strictmode_ResourceMismatches", BuildConfig.StrictMode_ResourceMismatches);
			appFactory.setOption("open_strictmode_penaltyDialog", BuildConfig.StrictMode_PenaltyDialog);
			appFactory.setOption("open_strictmode_penaltyDropBox", BuildConfig.StrictMode_PenaltyDropBox);
			appFactory.setOption("open_strictmode_penaltyFlashScreen", BuildConfig.StrictMode_PenaltyFlashScreen);

			//class测试
			appFactory.setJsonFactory(new ConfigFactory());
			//初始化locale
			initLocale();

		}
	}


	/**
	 * 初始化部分组件
	 */
	private void initComponent() {
		// The public key is a fixed string, and the serial number comes from an
		// AppFactoryCertificate created together with this object.
		IAppCertificate iCertificate = new IAppCertificate() {
			private AppFactoryCertificate certificate = new AppFactoryCertificate();

			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public String getPublicKey() {
				return "ContainerApplication";
			}

			@Override
			public String getSerialNumber() {
				return certificate.getSerialNumber();
			}
		};

		ComponentEntryMgr.instance();
		Application application = getApplication();
		// A null application is only logged; execution continues and the null is passed on to
		// FactoryClassDelegate.
		if(application == null){
			Log.e("#####","获取到application == null");
		}

		//门户组件注册
		FactoryClassDelegate.onCreate(application, iCertificate, ComponentEntryMgr.componentEntryMap);

		//UC平台初始化
		AppStartDelegate.getInstance().initUC();
		//注册组件入口接口
		AppFactory.instance().setComponentEntryInterface("ContainerApplication",(ContainerApplication) getApplication());
		//兼容插件启动崩溃问题
		initPhotoError();
		Log.w("appPerformance", " end app  onCreate ");

	}

	/**
	 * 拍照崩溃问题
	 * 屏蔽 FileUriExposedException 异常问题
	 */
	private void initPhotoError(){
		// Builds a VM policy from a fresh builder and installs it, replacing the current one. Any
		// exception is printed and swallowed so that startup continues.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){

			try {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 设置locale
	 */
	private void initLocale(){

		// The AppDelegate is created before locale setup starts.
		new AppDelegate(getApplication(), false);
		// just(null) emits one item. AppStartDelegate.initLocale runs on an IO thread inside
		// flatMap, and its single result is delivered on the main thread, so initComponent runs
		// once and on the UI thread.
		Observable.just(null).flatMap(new Func1<Object, Observable<Object>>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Observable<Object> call(Object o) {
						AppStartDelegate.getInstance().initLocale();
						return Observable.just(null);
					}
				}
		).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// When locale setup throws, onNext is skipped, initComponent never runs,
						// and the error goes to initError with this activity.
						e.printStackTrace();
						AppStartDelegate.getInstance().initError(SplashActivity.this, e);
					}

					@Override
					public void onNext(Object o) {

						// Only reached after initLocale returned normally.
						initComponent();
					}
				});
	}

}
