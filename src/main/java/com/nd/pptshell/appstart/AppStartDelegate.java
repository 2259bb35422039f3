/*
 * Runs application startup as a process-wide singleton. beforeCreate records the start time;
 * onCreate stores the Application context and registers lifecycle and event listeners. The init
 * steps (initLocale, initUC, initInMain, initInThread, initDelay) then set up SDKs, environment
 * hosts, dependencies and tool settings. Every init step reads mContext, so onCreate must run
 * before any of them. The lifecycle callbacks keep a map of started activities and track the last
 * resumed one, and a sticky DisconnectEvent subscriber tears down the adhoc presenter. initError
 * counts startup failures in locale preferences and either restarts the app or kills the process.
 */
package com.nd.pptshell.appstart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.android.sdp.common.photoviewpager.iml.ImageLoaderIniter;
import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.App;
import com.nd.pptshell.adhoc.util.AdhocHelper;
import com.nd.pptshell.ai.AiManager;
import com.nd.pptshell.appstart.inter.IAppStartDelegate;
import com.nd.pptshell.appstart.web.H5AppManager;
import com.nd.pptshell.collection.util.NetworkUtil;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.event.AutoConnectEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.IntoBackEvent;
import com.nd.pptshell.event.IntoFrontEvent;
import com.nd.pptshell.experience.domain.common.UserTaskConfig;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ThirdAutoLoginHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.LocaleUtils;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.localeconfig.bean.LocaleSpKey;
import com.nd.pptshell.netdisk.NetDiskDependencyImpl;
import com.nd.pptshell.newui.adhoc.AdhocPresenter;
import com.nd.pptshell.notification.badge.BadgeManager;
import com.nd.pptshell.ocr.Constant;
import com.nd.pptshell.ocr.dependency.DependencyMgr;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.shortvideo.ShortVideoDependencyImpl;
import com.nd.pptshell.slidemenu.update.DownPresenter;
import com.nd.pptshell.slidemenu.update.DownloadRepository;
import com.nd.pptshell.tab.TabContainer;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.ocr.OcrDependencyImpl;
import com.nd.pptshell.tools.timer.TimerDependencyImpl;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.inter.IToolAttrModel;
import com.nd.pptshell.toolsetting.inter.ToolAttrListener;
import com.nd.pptshell.toolsetting.model.EraserToolAttrModel;
import com.nd.pptshell.toolsetting.model.GlassToolAttrModel;
import com.nd.pptshell.toolsetting.model.LightToolAttrModel;
import com.nd.pptshell.toolsetting.model.PenToolAttrModel;
import com.nd.pptshell.toolsetting.model.SportLightToolAttrModel;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.BuglyUtils;
import com.nd.pptshell.util.CloudAtlasUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.CustomActivityOnCrash;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoeditor.VideoEditorConstants;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UCManagerConfiguration;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.content.CsManager;
import com.nd.view.tabcomponent.MainContainerUtil;
import com.umeng.facebook.FacebookSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.FilteredEventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class AppStartDelegate implements IAppStartDelegate {

    private static final String Tag = "IAppStartDelegate";
    // suffix of the startup timing log tag
    private static final String PERFORMANCE = "######";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppStartDelegate instance;

    /**
     * The Application passed to onCreate; onTerminate casts it back to Application, so it must be
     * the Application object itself.
     */
    private Context mContext;

    /**
     * Started activities keyed by class name plus identity hash; only the number of entries is
     * read, to detect the app entering or leaving the foreground.
     */
    private HashMap<String, WeakReference<Activity>> mActivityList;
    /**
     * Points at the most recently resumed activity; set only in onActivityResumed and never
     * cleared, so it can refer to an activity that has since stopped.
     */
    private WeakReference<Activity> mTopActivity;

    private MyActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private EventReceiver mEventReceiver;

    /**
     * Set in beforeCreate; initInThread reports it, together with mStartupEndTime, as the startup
     * span.
     */
    private long mStartupBeginTime;
    /**
     * Set only at the end of initInMain, so it stays 0 if initInThread reads it before initInMain
     * finishes.
     */
    private long mStartupEndTime;

    private AdhocPresenter mAdhocPresenter;

    private OcrDependency mOcrDependency;
    private NetDiskDependency netDiskDependency;

    /**
     * Checks for null twice: once outside the lock to avoid locking on every call, and again
     * inside the lock so two threads racing past the first check still create only one instance.
     */
    public static AppStartDelegate getInstance() {
        if (instance == null) {
            synchronized (AppStartDelegate.class) {
                if (instance == null) {
                    instance = new AppStartDelegate();
                }
            }
        }

        return instance;
    }

    private AppStartDelegate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void beforeCreate(Context context) {
        // EventBus's deliveries go through EventBusHacker's filter (checked by HomeActivity).
        FilteredEventBus.install();
        Log.d("#####", "Application Start!!!!");
        mStartupBeginTime = System.currentTimeMillis();
    }

    /**
     * Registers the lifecycle callbacks before any activity starts, so the started-activity map
     * and resume counters include the first activity.
     */
    @Override
    public void onCreate(Context context) {
        mContext = context;

        mActivityList = new HashMap<>();
        mActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        ((Application)mContext).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        initAdhoc();

        mEventReceiver = new EventReceiver();
        if (!EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().register(mEventReceiver);
        }
    }

    /**
     * Creates the presenter only while the field is null; because nothing sets it back to null, a
     * later call after destroy() does not build a new one.
     */
    private void initAdhoc() {
        if (mAdhocPresenter == null) {
            mAdhocPresenter = new AdhocPresenter();
            mAdhocPresenter.create(mContext);
        }
    }

    public AdhocPresenter getAdhocPresenter() {
        return mAdhocPresenter;
    }

    /**
     * Does different setup depending on the current process. The adhoc process only logs a line.
     * The filedownloader process swaps the downloader's notification. Any other process falls
     * through both branches and does nothing here.
     */
    @Override
    public void onCreateAllProcess(Context context) {
        if (AdhocHelper.isRunAdhocProcess(context)) {
            Log.d("######", "Application On 'adhoc' Process!!!");
        } else if (AdhocHelper.isRunProcess(context, "filedownloader")) {
            Log.d("######", "Application On 'filedownloader' Process!!!");
            DownloadController.replaceDownloaderNotification(context);
        }
    }

    /**
     * Needs onCreate to have run first: a null mContext makes the cast and unregister call fail.
     */
    @Override
    public void onTerminate() {
        if (App.getApp() != null) {
            App.getApp().onTerminate();
        }
        ((Application)mContext).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public void onLowMemory() {
        if (App.getApp() != null) {
            App.getApp().onLowMemory();
        }
    }

    /**
     * The error counter is reset to 0 only after every earlier step here has returned, so
     * initError counts only failures that happen before this method completes.
     */
    @Override
    public void initLocale() {
        BuglyUtils.init(mContext);

        long ll = System.currentTimeMillis();
        FilePathUtils.init(mContext);
        com.nd.pptshell.common.util.FilePathUtils.init(mContext);
        // the PC's slide thumbnails are received under the slide paths, one folder per presentation
        GlobalParams.pptSlidePath = FilePathUtils.SLIDE_RECV_PATH;
        GlobalParams.pptHDSlidePath = FilePathUtils.HD_SLIDE_RECV_PATH;
        // 全局异常捕捉，放在 FilePathUtils 初始化之后
        CustomActivityOnCrash.install(mContext);
        // Each timing block stores the current time in ll, runs one step, and logs the elapsed
        // milliseconds under the tag plus the suffix.
        Log.d(Tag + PERFORMANCE, "CustomActivityOnCrash：" + (System.currentTimeMillis() - ll));

        ll = System.currentTimeMillis();
        LocaleAnalysis.getInstance().init(mContext);
        //全局设置应用的相册目录
        com.nd.pptshell.common.util.FilePathUtils.setAlbumName(AppConfigManager.getInstance().getAppAlbumName());
        Log.d("######", "LocaleAnalysis启动耗时：" + (System.currentTimeMillis() - ll));
        ll = System.currentTimeMillis();
        CloudAtlasUtils.init(mContext);
        Log.d(Tag + PERFORMANCE, "CloudAtlasUtils：" + (System.currentTimeMillis() - ll));
        ll = System.currentTimeMillis();
        // The database is set up only after the base context is attached.
        App.getApp().attachBaseContext(mContext);
        App.getApp().setupDatabase();
        Log.d(Tag + PERFORMANCE, "数据库初始化时间：" + (System.currentTimeMillis() - ll));
        // 首次安装的时候，清理网盘章节数据
        CourseUtil.clearChapterDataAtFirstInstall(mContext);

        LocaleUtils.getInstance(mContext).putInt(LocaleSpKey.ERROR_TIMES, 0);
    }

    //出现错误，重启应用；重启超过3次则关闭应用
    public void initError(final Activity activity, Throwable e){

        if (activity == null || activity.isFinishing()){
            return;
        }
        final Context context = activity.getApplicationContext();

        int times = LocaleUtils.getInstance(context).getInt(LocaleSpKey.ERROR_TIMES);
        times += 1;
        LocaleUtils.getInstance(context).putInt(LocaleSpKey.ERROR_TIMES, times);
        if (times <=3) {
            Log.e("#####", "启动发生错误,准备进行重启", e);
            SwitchLanguageUtil.restart(context);
        }else{
            Log.e("#####", "启动发生错误，重启次数超过3次，关闭应用", e);
            ToastHelper.showLongToast(context, "Error occurred. Please clear app data and restart it.");
            // Waits before killing the process so the long toast has time to appear.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void call() {
                    SwitchLanguageUtil.killCurrentProcess(context);
                }
            }, 1000*2, TimeUnit.MILLISECONDS);

        }

    }

    /**
     * If the first awsLogin throws, the UC manager is initialised with its default configuration
     * and the login is tried again. An exception from the second try is not caught and reaches the
     * caller.
     */
    @Override
    public void initUC() {
        try {
            ThirdsServer.getInstance().awsLogin(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            UCManager.getInstance().init(UCManagerConfiguration.createDefault());
            ThirdsServer.getInstance().awsLogin(mContext);
        }

        // A virtual organisation is set up only when the current environment names one; an empty
        // or null value skips all three VORG calls.
        String virtualOrg = LocaleAnalysis.getInstance().getCurrentState().VIRTUAL_ORG;
        if (!TextUtils.isEmpty(virtualOrg)) {
            VORGManager.getInstance().initVORGManager(virtualOrg);
            VORGManager.getInstance().setBaseUrl(LocaleAnalysis.getInstance().getCurrentState().UCLogin_UCVORGBaseUrl);
            VORGManager.getInstance().setLoginOnVORG(true);
        }
    }

    @Override
    public void initInMain() {

        long ll = System.currentTimeMillis();
        PreferenceUtil.setValue(mContext, "OriginalBrightness", App.getApp().getScreenBrightness());
        AppUtils.init(mContext);
        Log.d(Tag + PERFORMANCE, "OriginalBrightness：" + (System.currentTimeMillis() - ll));

        ll = System.currentTimeMillis();
        //switch language
        SwitchLanguageUtil.changeLanguage(mContext);
        Log.d(Tag + PERFORMANCE, "SwitchLanguageUtil：" + (System.currentTimeMillis() - ll));

        ll = System.currentTimeMillis();
        // The base environment config is initialised before the URL loop below reads
        // getCurrentState.
        LocaleAnalysis.getInstance().initBasedConfig();
        // The commonsdk DAOs take their hosts from the environment picked above: each UrlKey names its entry.
        CommonSdkConstant.init(mContext, App.getAppID());
        // For each UrlKey, the key's value is used as the name of a public field on the current
        // EnvConfigDetail. Only String values are applied. A missing field throws
        // NoSuchFieldException, which is caught by the ReflectiveOperationException handler, so
        // that key keeps its default URL.
        for (UrlKey key : UrlKey.values()) {
            try {
                Object host = EnvConfigDetail.class.getField(key.getValue()).get(LocaleAnalysis.getInstance().getCurrentState());
                if (host instanceof String) {
                    CommonSdkConstant.setUrl(key, (String) host);
                }
            } catch (ReflectiveOperationException e) {
                // the environment config has no entry for this key: the default stays
            }
        }
        // the content service (CS) uploads to and downloads from the environment's content host, as the PC link sets it
        String csHost = ThirdsServer.getInstance().getHostUrl(ThirdsServer.UrlType.UCLogin_AvatarServer).split("/v0.1/")[0];
        CsManager.setContentBaseUrl(csHost);
        CsManager.setContentDownBaseUrl(csHost);
        Log.d(Tag + PERFORMANCE, ("LocaleAnalysis.getInstance().initBasedConfig：" + (System.currentTimeMillis() - ll)));

        ll = System.currentTimeMillis();
        UserTaskConfig.init(ConstantUtils.USER_TASK_APP_ID, LocaleAnalysis.getInstance().getCurrentState().OrgName,
                LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.USER_TASK));
        Log.d(Tag + PERFORMANCE, "UserTaskConfig：" + (System.currentTimeMillis() - ll));

        ll = System.currentTimeMillis();
        DataAnalysisHelper.getInstance().init(mContext);
        Log.d(Tag + PERFORMANCE, "DataAnalysisHelper：" + (System.currentTimeMillis() - ll));

        ll = System.currentTimeMillis();
        UserUtil.setAccount(App.getAccount());
        Log.d(Tag + PERFORMANCE, "setAccount：" + (System.currentTimeMillis() - ll));

        MainContainerUtil.getInstance().setListener(new TabContainer());

        // 是否需要自动连接
        String linkStr = LocaleUtils.getInstance(mContext).getString(LocaleSpKey.AUTO_CONNECT_INFO);
        if (!TextUtils.isEmpty(linkStr)) {
            // 置空
            LocaleUtils.getInstance(mContext).putString(LocaleSpKey.AUTO_CONNECT_INFO, "");
            EventBus.getDefault().postSticky(new AutoConnectEvent(linkStr));
        }

        // 第三方弹框登录
        ThirdAutoLoginHelper.justAutoThirdLogin(mContext);

        // The comparison ignores case; any environment other than "pre" leaves the AiManager
        // environment unchanged.
        if ("pre".equalsIgnoreCase(LocaleAnalysis.getInstance().getCurrentState().env)) {
            AiManager.setEnv(AiManager.Env.PRE);
        }

        // Marks the end of startup for the duration logged below and for the eventStart report in
        // initInThread.
        mStartupEndTime = System.currentTimeMillis();
        Log.v(Tag + PERFORMANCE, "App Started：" + (mStartupEndTime - mStartupBeginTime));
        Log.v(Tag, "============================================== ");
        Log.w(Tag, "============================================== ");
        Log.i(Tag, "============================================== ");
        Log.e(Tag, "============================================== ");
    }

    @Override
    public void initInThread() {
        App.getApp().initUmeng();

        App.getApp().initLogStatus();

        // initX5 catches its own failures, so an error there does not stop the remaining steps in
        // this method.
        initX5();

        ImageLoaderIniter.INSTANCE.init();

        DownloadController.init(mContext);
        DownloadController.deletePreviewCache();

        FacebookSdk.sdkInitialize(mContext);

        // Falls back to false when the preference has never been stored.
        GlobalParams.isSupportShortcutLaser = PreferenceUtil.getValue(mContext, "enableLaserOptions", false);

        DataAnalysisHelper.getInstance().eventStart(mStartupBeginTime, mStartupEndTime, NetworkUtil.getIp(mContext), NetworkUtil.getSimCarrierName(mContext));

        InvalidTokenHelper.validateLogin();

        // Compares the built-in version with the stored one. A stored -1 is replaced by 41 and
        // matches on the next check, so no update event is sent. A stored 40 sends eventUpdate(40)
        // and then stores 41.
        int versionId = 41;
        if (App.getVersionId() == -1) {
            App.setVersionId(versionId);
        }

        if (versionId != App.getVersionId()) {
            DataAnalysisHelper.getInstance().eventUpdate(App.getVersionId());
            App.setVersionId(versionId);
        }

        //初始化预下载file id 映射
        NetDiskFileDownloadImpl fileDownload = new NetDiskFileDownloadImpl();
        fileDownload.downloadedMapping();

    }

    /**
     * Registers the OCR, net disk, timer, short video and record-lesson dependencies under their
     * keys, so later lookups by those keys find these implementations.
     */
    @Override
    public void initDelay() {
        App.getApp().initImageLoaderConfig(mContext);

        //OCR 依赖设置
        mOcrDependency = new OcrDependencyImpl();
        DependencyMgr.getInstance().register(Constant.OCR_DEPENDENCY, mOcrDependency);

        //net disk 依赖设置
        netDiskDependency = new NetDiskDependencyImpl();
        com.nd.pptshell.commonsdk.dependency.DependencyMgr.getInstance().register("net_disk_dependency", netDiskDependency);
        // classroom timer and micro-lesson videos: looked up once, so registered before their screens open
        com.nd.pptshell.commonsdk.dependency.DependencyMgr.getInstance().register(TimerDependency.TIMER_DEPENDENCY, new TimerDependencyImpl());
        com.nd.pptshell.commonsdk.dependency.DependencyMgr.getInstance().register("short_video_dependency", new ShortVideoDependencyImpl());
        com.nd.pptshell.commonsdk.dependency.DependencyMgr.getInstance().register(com.nd.pptshell.recordlesson.dependency.RecordLessonDependency.RECORD_LESSON_DEPENDENCY, new com.nd.pptshell.tools.recordlesson.RecordLessonDependencyImpl());

        VideoEditorConstants.init(mContext);
        //注册工具属性
        ToolAttrManager.getInstance(mContext).initToolAttrs(new ToolAttrListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<IToolAttrModel> registerTools() {
                List<IToolAttrModel> toolAttrModels = new ArrayList<>();
                toolAttrModels.add(new PenToolAttrModel());
                toolAttrModels.add(new EraserToolAttrModel());
                toolAttrModels.add(new LightToolAttrModel());
                toolAttrModels.add(new GlassToolAttrModel());
                toolAttrModels.add(new SportLightToolAttrModel());

                return toolAttrModels;
            }
        });

        ToolAttrManager.getInstance(mContext, "tag_local_play").initToolAttrs(new ToolAttrListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<IToolAttrModel> registerTools() {
                List<IToolAttrModel> toolAttrModels = new ArrayList<>();
                toolAttrModels.add(new PenToolAttrModel());
                toolAttrModels.add(new EraserToolAttrModel());
                toolAttrModels.add(new LightToolAttrModel());
                toolAttrModels.add(new GlassToolAttrModel());
                toolAttrModels.add(new SportLightToolAttrModel());

                return toolAttrModels;
            }
        });

        LocaleUtils.getInstance(mContext).cacheFromRemote();


        // The presenter is created only for this check and is not kept.
        DownPresenter downPresenter = new DownPresenter(DownloadRepository.getInstance(mContext));
        //设置灰度渠道更新完成
        downPresenter.checkGrayTaskComplete();
    }

    /**
     * Gets the private "mProtocols" map from ProtocolManager by reflection and sets h5AppManager
     * as the "http" handler, replacing any handler already there. If the field lookup or access
     * throws, the exception is logged and initialWebViewCore is never reached.
     */
    private void initX5() {
        try {
            AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
            ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
            //用 H5AppManager 替换 http 协议的处理
            H5AppManager h5AppManager = new H5AppManager(apfConfig);

            Class cls = protocolManager.getClass();
            Field mProtocolsField = cls.getDeclaredField("mProtocols");
            mProtocolsField.setAccessible(true);
            Map protocolMap = (Map) mProtocolsField.get(protocolManager);
            protocolMap.put("http", h5AppManager);

            h5AppManager.initialWebViewCore(mContext, true);
        } catch (Exception e) {
            Log.d("######", "X5内核初始化失败：", e);
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreate to have created the callbacks; otherwise this call throws a
     * NullPointerException.
     */
    public boolean isAppInForeground() {
        return mActivityLifecycleCallbacks.isAppInForegroud();
    }

    public WeakReference<Activity> getTopActivity() {
        return mTopActivity;
    }

    /**
     * Static, so it holds no reference to the delegate; it gets the presenter through
     * getInstance().
     */
    private static class EventReceiver {
        public EventReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Because the subscription is sticky, a DisconnectEvent posted as sticky before this
         * receiver registered is still delivered on the main thread when it registers. Exceptions
         * from destroy are caught so the event dispatch is not broken.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(DisconnectEvent event) {
            // 断开连接时销毁 adhoc
            if (getInstance().getAdhocPresenter() != null){
                try {
                    getInstance().getAdhocPresenter().destroy();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * resumed and paused only ever increase; isAppInForegroud compares them to decide whether
         * an activity is currently resumed.
         */
        private int resumed;
        private int paused;

        private MyActivityLifecycleCallbacks() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().push(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Entries are keyed per activity instance, so each started instance has its own
            // entry. Going from no entries to one posts IntoFrontEvent.
            mActivityList.put(activity.getLocalClassName() + "@" + System.identityHashCode(activity), mTopActivity);
            if (mActivityList.size() == 1) {
                EventBus.getDefault().post(new IntoFrontEvent());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed++;

            // Set on every resume, so it follows the activity the user is currently using.
            mTopActivity = new WeakReference<>(activity);

            try {
                // Clears the launcher badge each time an activity resumes. Failures are caught so
                // that a badge error cannot stop the resume.
                BadgeManager.setBadgeNumber(activity, 0, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            paused++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Removes the entry by the same key built in onActivityStarted. When the last entry is
            // removed, IntoBackEvent is posted.
            mActivityList.remove(activity.getLocalClassName() + "@" + System.identityHashCode(activity));
            if (mActivityList.size() == 0) {
                EventBus.getDefault().post(new IntoBackEvent());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().remove(activity);
        }

        /**
         * For example, after three resumes and two pauses the result is true; when the counts are
         * equal, no activity is resumed and the result is false.
         */
        public boolean isAppInForegroud() {
            return resumed > paused;
        }

    }

}
