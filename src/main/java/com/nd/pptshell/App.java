/*
 * Process-wide singleton that implements the application callbacks and holds the application
 * context and the default SharedPreferences in static fields for the rest of the app.
 * attachBaseContext has to run before anything that reads mContext, such as context,
 * getPreferences, isScanPackage and the database setup. onCreate then runs main-thread init,
 * queues thread init on the io scheduler, and posts delayed init to the main thread. The class
 * also offers static accessors for login state, account and nickname, the avatar URL, and
 * third-party login data. That data is stored as JSON under a key built per environment and user.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.eci.sdk.IAdhoc;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.appstart.AppStartDelegate;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.dao.LinkInfoDao;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.dao.PPTCourseDownloadInfoDao;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.PicturebeanDao;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.dao.TransferRecordInfoDao;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.thirdLogin.ThirdsInit;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.LogStorage;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class App implements PPTShellAppInterface {
    /**
     * Compared with the running package name by isScanPackage to tell the Google and Pearson
     * builds apart.
     */
    public static final String GOOGLE_PACKAGE = "com.nd.pptshell.g";
    public static final String PEARSON_PACKAGE = "com.nd.ppt101.pearson";
    private static final String Tag = "App";

    private static App mApp = null;
    /**
     * Null until attachBaseContext runs; isAppDie reports a dead process while it is null.
     */
    private static Context mContext;
    /**
     * Cached on the first getPreferences call, which needs mContext to be set already.
     */
    private static SharedPreferences mDefSp;
    private RefWatcher refWatcher;
    private AppService appService;
    /**
     * The ad hoc service binder, set while ScreenSync is bound to it.
     */
    public static IAdhoc adhoc;


    private App() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public synchronized static App getApp() {
        if (mApp == null) {
            synchronized (App.class) {
                if (mApp == null) {
                    mApp = new App();
                }
            }
        }

        return mApp;
    }

    /**
     * Entry for a host Application (MockApplication): the callbacks it hands on run the same start
     * steps, in the same order, as the container application, the splash screen and the app
     * component do (AppStartDelegate), ending in App.onCreate.
     */
    public static PPTShellAppInterface InstanceApp(final Application application) {
        // Each call returns a new wrapper, but every wrapper forwards to the same getApp()
        // singleton.
        return new PPTShellAppInterface() {
            @Override
            public void attachBaseContext(Context base) {
                AppStartDelegate.getInstance().beforeCreate(base);
                getApp().attachBaseContext(base);
            }

            @Override
            public void onCreate() {
                AppStartDelegate.getInstance().onCreate(application);
                AppStartDelegate.getInstance().initLocale();
                getApp().onCreate();
            }

            @Override
            public void onLowMemory() {
                AppStartDelegate.getInstance().onLowMemory();
            }

            @Override
            public void onTerminate() {
                AppStartDelegate.getInstance().onTerminate();
            }
        };
    }

    /**
     * The China build is every package but the Google and Pearson ones.
     */
    public static boolean isChinaVersion() {
        // Before a context is attached, isScanPackage returns false for both packages, so this
        // reports the China build.
        return !isScanPackage(GOOGLE_PACKAGE) && !isScanPackage(PEARSON_PACKAGE);
    }

    /**
     * 初始化数据库
     */
    public void setupDatabase() {
        // Must follow attachBaseContext, and must run before any of the DAO getters below, which
        // look DAOs up in DbManager by entity class.
        DbManager.init(mContext);
    }


    public LinkInfoDao getLinkInfoDao() {
        return (LinkInfoDao) DbManager.getDao(LinkInfo.class);
    }


    public PicturebeanDao getUploadedPictureDao() {
        return (PicturebeanDao) DbManager.getDao(Picturebean.class);
    }

    public PPTCourseDownloadInfoDao getPPTCourseDownloadDao() {
        return (PPTCourseDownloadInfoDao) DbManager.getDao(PPTCourseDownloadInfo.class);
    }

    public TransferRecordInfoDao getTransferRecordDao() {
        return (TransferRecordInfoDao) DbManager.getDao(TransferRecordInfo.class);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Keeps the application context when it is available, else the application's base
        // context, so the static field never holds an activity. isAppDie relies on this field.
        Context appContext = base.getApplicationContext();
        mContext = appContext != null ? appContext : base;
    }


    //umeng
    public void initUmeng() {
        // Turns on UMeng SDK logging in every build. The third-party keys come from
        // AppConfigManager.
        UMConfigure.setLogEnabled(true);
        ThirdsInit.init(App.context(), AppConfigManager.getInstance().getThirdKeyConfig());
    }

    /**
     * Returns 0 when the system setting cannot be read, because the exception is caught and the
     * initial value is kept.
     */
    public int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }


    public boolean isAppInForeground() {
        return AppStartDelegate.getInstance().isAppInForeground();
    }

    public static synchronized Context context() {
        return mContext;
    }

    public static SharedPreferences getPreferences() {
        if (mDefSp == null) {
            mDefSp = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return mDefSp;
    }

    /**
     * The account is stored and then read back for UserUtil. SharedPreferences.apply updates the
     * in-memory values at once, so the read-back sees the new account.
     */
    public static void setAccount(String account) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("account", account);
        editor.apply();
        UserUtil.setAccount(App.getAccount());
    }

    public static String getAccount() {
        // Defaults to an empty string. getNickName and getLastAccount default to null instead, so
        // callers must handle null there.
        return getPreferences().getString("account", "");
    }

    public static void setNickName(String nickName) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("nickname", nickName);
        editor.apply();
    }

    public static String getNickName() {
        return getPreferences().getString("nickname", null);
    }

    public static void setHeadIcon(String iconUrl) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("headiconurl", iconUrl);
        editor.apply();
    }

    /**
     * flatMap defers the user lookup until subscription, and subscribeOn moves it to the io
     * scheduler. It first tries getUserInfo(true) and falls back to getUser() on AccountException.
     * With a user, it emits an avatar URL from CsManager at size 160 and saves the nickname as a
     * side effect, storing "" when the nickname is null. With no user, it emits the cached
     * headiconurl, or "" if none was stored.
     */
    public static Observable<String> getHeadIcon() {
        return Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<String> call(Object o) {
                User user = null;
                try {
                    user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUserInfo(true);
                } catch (AccountException e) {
                    e.printStackTrace();
                    user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUser();
                }
                Observable<String> observable;
                if (user != null) {
                    String headIcon = CsManager.getRealAvatar(user.getUid(), null, 160);
                    String nickName = user.getNickName();
                    if (nickName == null) {
                        nickName = "";
                    }
                    App.setNickName(nickName);
                    observable = Observable.just(headIcon);
                } else {
                    observable = Observable.just(App.getPreferences().getString("headiconurl", ""));
                }
                return observable;
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * On login, the analytics profile signs in with the user id and full collection is enabled. On
     * logout, the profile signs off and the third-party login type is cleared. Only start events
     * are then collected, when privacy was not agreed and the locale supports SETTING_PRIVACY.
     * Example: not agreed and switch supported gives true; agreed gives false whatever the switch
     * says.
     */
    public static void setLogin(boolean isLogin) {
        boolean isOnlyCollectStartEven = false;
        if (isLogin) {
            String uid = String.valueOf(UsManagerHelper.getUcNotChecked().getCurrentUser().getUserId());
            CloudAtlas.onProfileSignIn(uid);
            CollectionManager.setIsOnlyCollectStartEven(isOnlyCollectStartEven);
        } else {
            CloudAtlas.onProfileSignOff();
            App.saveThirdLoginType("");

            if (PrivacyManager.isAgreePrivacy()) {
                isOnlyCollectStartEven = false;
            } else {
                isOnlyCollectStartEven = LocaleAnalysis.getInstance().getCurrentState()
                        .isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY);
            }
            CollectionManager.setIsOnlyCollectStartEven(isOnlyCollectStartEven);

        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("hasLogin", isLogin);
        editor.apply();
    }

    /**
     * A stored true flag is corrected when no current user exists. setLogin(false) then also runs
     * the logout side effects.
     */
    public static boolean isLogin() {
        boolean isLogin = getPreferences().getBoolean("hasLogin", false);
        if (isLogin) {
            if (UsManagerHelper.getUcNotChecked().getCurrentUser() == null) {
                App.setLogin(false);
                isLogin = false;
            }
        }
        return isLogin;
    }

    public static void saveThirdLoginType(String type) {
        SharedPreferences.Editor editor = App.getPreferences().edit();
        editor.putString("thirdLoginType", type);
        editor.apply();
    }

    public static String readThirdLoginType() {
        return App.getPreferences().getString("thirdLoginType", "");
    }

    public static void setVersionId(int versionId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("version_id", versionId);
        editor.apply();
    }

    public static int getVersionId() {
        // Returns -1 when no version id has been stored.
        return getPreferences().getInt("version_id", -1);
    }

    public static void setRememberAccount(boolean isChecked) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("isRememberAccount", isChecked);
        editor.apply();
    }

    public static boolean isRememberAccount() {
        return getPreferences().getBoolean("isRememberAccount", false);
    }

    public static void setLastAccount(String account) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("lastAccount", account);
        editor.apply();
    }

    public static String getLastAccount() {
        return getPreferences().getString("lastAccount", null);
    }

    /**
     * 保存第三方登录信息
     */
    public static void saveThirdLoginData(JsResponseUserInfo jsResponseUserInfo) {
        // Does nothing before a context is attached. Passing null stores "", which
        // getThirdLgoinData reads back as no data.
        if (mContext == null) {
            return;
        }
        if (jsResponseUserInfo == null) {
            PreferenceUtil.setStringValue(mContext, getThirdDataKey(), "");
        } else {
            PreferenceUtil.setStringValue(mContext, getThirdDataKey(), new Gson().toJson(jsResponseUserInfo));
        }

    }

    /**
     * 获取第三方登录信息
     */
    public static JsResponseUserInfo getThirdLgoinData() {
        // The key depends on the current user and environment, so after switching either one this
        // returns null. A stored value that fails to parse also yields null, after the stack trace
        // is printed.
        String result = PreferenceUtil.getStringValue(mContext, getThirdDataKey(), "");
        JsResponseUserInfo jsResponseUserInfo = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                jsResponseUserInfo = new Gson().fromJson(result, JsResponseUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsResponseUserInfo;
    }

    /**
     * 获取保存第三方登录信息的 key
     */
    private static String getThirdDataKey() {
        long uid = UCManager.getInstance().getCurrentUserId();
        final String env = LocaleAnalysis.getInstance().getCurrentState().env;
        // Joins the environment and the user id with an underscore; for environment E and uid 42
        // the key is "E_42".
        return env + "_" + uid;
    }


    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onCreate() {
        // initInMain runs synchronously on the calling thread first. initInThread then runs on an
        // io worker with no ordering against the main thread. initDelay runs on the main thread
        // 300 ms later.
        AppStartDelegate.getInstance().initInMain();
        Schedulers.io().createWorker().schedule(new Action0() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call() {
                AppStartDelegate.getInstance().initInThread();
            }
        });
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call() {
                AppStartDelegate.getInstance().initDelay();
            }
        }, 300, TimeUnit.MILLISECONDS);

    }


    public void initLogStatus() {
        // Log records carry the build date, the version as "name (code)", the device as
        // "model(system)" and the installation id. Logging is then set to INFO level.
        LogStorage.getInstance().init(FilePathUtils.LOG_RECORD_PATH, CommonUtils.getBuildDateAsString(mContext, DateUtil.NOW_TIME_SEC),
                CommonUtils.getCurrentVersionName(mContext) + " (" + CommonUtils.getCurrentVersion(mContext) + ")",
                CommonUtils.getDeviceModelName() + "(" + CommonUtils.getSystemVersion() + ")", CommonUtils.getInstallationId());

        Log.setLevel(Log.Level.INFO);
    }


    public WeakReference<Activity> getTopActivity() {
        return AppStartDelegate.getInstance().getTopActivity();
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public void setRefWatcher(RefWatcher refWatcher) {
        this.refWatcher = refWatcher;
    }

    public AppService getAppService() {
        return appService;
    }

    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory at the cost
     * of transparency. WeakMemoryCache lets cached bitmaps be collected under memory pressure.
     */
    public void initImageLoaderConfig(Context appContext) {
        //图片加载库的配置
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext);

        builder.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(imageOptions);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Check whether the current app's package name equals the given one
     */
    public static boolean isScanPackage(String packageName) {
        // Returns false while no context is attached, instead of throwing.
        Context context = App.context();
        if (context == null) {
            return false;
        }
        String currentPackage = context.getPackageName();
        return currentPackage.equals(packageName);
    }

    public static String getAppID() {
        String appId = ConstantUtils.SDP_APP_ID;
        // Only the Google package gets the ClassFlow app id; every other package keeps SDP_APP_ID.
        if (App.isScanPackage(App.GOOGLE_PACKAGE)) {
            appId = ConstantUtils.CLASS_FLOW_SDP_APP_ID;
        }
        return appId;
    }


    /**
     * 判断Activity是否没被创建的，或者已经finish,isFinishing
     */
    public static boolean isActFinish(Class<?> actClass) {
        // Also true when no activity of that class was ever tracked.
        return ActivityStack.getInstance().isActFinish(actClass);
    }

    /**
     * app 进程是否被系统杀死
     *
     * @return true 当前进程已死, false 当前进程正常
     */
    public static boolean isAppDie() {
        // Only tests whether mContext is null, so it also returns true before attachBaseContext
        // has run.
        if (mContext == null) {
            return true;
        }
        return false;
    }

    public boolean isAgreePrivacy() {
        // Read from the default preferences, and false when never set.
        return getPreferences().getBoolean("is_agree_privacy", false);
    }

    public void setAgreePrivacy(boolean isAgree) {
        getPreferences().edit().putBoolean("is_agree_privacy", isAgree).apply();
    }
}
