/*
 * Gives the app one shared entry point for usage-analytics events. Callers get the lazily built
 * singleton, and each public event method passes its arguments unchanged to one of the feature
 * data helpers created in the constructor. A separate step, init(Context), reads the current
 * locale environment config, works out the install channel and device id, and sets up
 * CollectionManager with a common-data listener and a start-only collection flag. The helpers are
 * built from App.context() when the instance is first created, so they exist whether init has run,
 * returned early, or never been called. Private map builders read PPT, orientation, play,
 * connection and courseware fields from global static state into HashMaps keyed by report field
 * names.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudatlas.utils.DeviceInfoResolver;
import com.nd.pptshell.App;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.statistics.Configuration;
import com.nd.pptshell.statistics.LogUtils;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one instance of each feature helper, the channel id, and the Context given to init. The
 * helpers are written only in the constructor, and channelId and mContext only in init, so after
 * init every other member just reads state or forwards calls.
 */
public class DataAnalysisHelper {
    /**
     * Each helper field is assigned once in initHelpers during construction and never reassigned
     * in this class. The getters below therefore hand out the same object for the whole life of
     * the singleton, and two callers that fetch the same helper share its state.
     */
    private InteractiveToolDataHelper interactiveToolDataHelper;
    private BrushDataHelper brushDataHelper;
    private LaserDataHelper laserDataHelper;
    private FileTransferDataHelper mFileTransferDataHelper;
    private PutScreenDataHelper putScreenDataHelper;
    /**
     * Assigned from init's argument before the DATA_ANALYSIS switch is checked, so it is stored
     * even when init returns early. The helpers do not use it; they were built earlier with
     * App.context().
     */
    private Context mContext;
    private HomeDataHelper mHomeDataHelper;
    private MineDataHelper mMineDataHelper;
    private NoticeDataHelper mNoticeDataHelper;
    private OperatingActivityDataHelper mOperatingActivityDataHelper;
    private OfficialAccountDataHelper mOfficialAccountDataHelper;
    private WebIMDataHelper mWebIMDataHelper;
    private PrivacyDataHelper mPrivacyDataHelper;
    private GeneralDataHelper generalDataHelper;
    private BeforeAndAfterPlayDataHelper beforeAndAfterPlayDataHelper;
    private NormalDataHelper normalDataHelper;
    private PPTLibraryDataHelper pptLibraryDataHelper;
    private AiDataHelper aiDataHelper;
    private OcrDataHelper mOcrDataHelper;
    private LiveDataHelper liveDataHelper;
    private AudioControlDataHelper audioControlDataHelper;
    private ImageTransferDataHelper imageTransferDataHelper;
    private UserDataHelper mUserDataHelper;
    private LocalPlayPptDataHelper mLocalPlayPptDataHelper;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object. Without it, another thread could see a non-null reference whose helper fields
     * initHelpers had not yet assigned.
     */
    private static volatile DataAnalysisHelper instance;

    /**
     * Channel passed to CollectionManager.init. It stays 1 unless init finds a non-empty install
     * channel id; for example "23" makes it 23. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException out of init before CollectionManager.init is reached.
     */
    private int channelId = 1;

    /**
     * Private so that instances come only from getInstance. It takes its Context from
     * App.context() rather than from the argument later given to init, so building the helpers
     * does not depend on init having been called.
     */
    private DataAnalysisHelper() {
        Context context = App.context();
        initHelpers(context);
    }

    /**
     * The unsynchronized first null check avoids taking the class lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each building a
     * separate set of helpers; only the first thread to enter the lock constructs the object.
     */
    public static DataAnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (DataAnalysisHelper.class) {
                if (instance == null) {
                    instance = new DataAnalysisHelper();
                }
            }
        }
        return instance;
    }

    /**
     * This is the only place CollectionManager is configured; getInstance alone never touches it.
     * The switch check comes first, so when DATA_ANALYSIS is unsupported in the current locale
     * state nothing below it runs and channelId keeps its earlier value. Each call that passes the
     * check repeats the whole setup: it builds a new Configuration, installs a new listener, and
     * recomputes the start-only flag from the login and privacy state at that moment.
     */
    public void init(Context context) {
        this.mContext = context;
        // The same config object supplies both the feature switches tested here and the UC host,
        // org name and collection host put into the builder, so every value this call reads comes
        // from one snapshot.
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        if (!config.isSupport(EnvConfigDetail.SwitchKey.DATA_ANALYSIS)) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty. In either case the parse is skipped
        // and channelId keeps its default of 1.
        String channelIdStr = CommonUtils.getInstallChannelId(context);
        if(!TextUtils.isEmpty(channelIdStr)) {
            channelId = Integer.parseInt(channelIdStr);
        }
        // The version id given to CollectionManager.init is a fixed literal here. It is not read
        // from package info.
        int versionId = 41;
        // The device id is read again on every init call that gets this far. It goes into the
        // builder and is not stored on this class.
        String deviceId = DeviceInfoResolver.getDeviceId();
        // The configuration takes its hosts and org name from the locale config, fixed account
        // settings, the SDP app id, the device id, and the report type chosen by LocaleAnalysis.
        // Debug mode is explicitly set to false.
        Configuration collectionConfig = Configuration.newBuilder()
                .ucHost(config.UC_RESTFUL_URL)
                .ucOrgName(config.OrgName)
                .ucAccount("analytics@mail.example")
                .ucPassword("YOUR_UC_PASSWORD")
                .collectionHost(config.DATA_COLLECT_HOST)
                .appId(ConstantUtils.SDP_APP_ID)
                .deviceId(deviceId)
                .isDebug(false)
                .reportType(LocaleAnalysis.getInstance().getReportType())
                .build();

        // The listener and the start-only flag are set only after this call. They are therefore
        // applied only when init has passed the switch check, and never to a collection manager
        // that this class has not configured.
        CollectionManager.init(context, collectionConfig, channelId, versionId);
        // A new MyCollectionBaseListener instance is created on each init call that reaches this
        // line and handed to CollectionManager as its common-data listener.
        CollectionManager.setCommonDataListener(new MyCollectionBaseListener());
        // Collection is limited to start events only when all three conditions hold: the
        // SETTING_PRIVACY switch is supported, no user is logged in, and privacy has not been
        // agreed. Example: supported, logged out, not agreed gives true. Logging in or agreeing
        // makes the expression false, but this class only re-evaluates it on a later init call.
        CollectionManager.setIsOnlyCollectStartEven(config.isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY) && !App.isLogin() && !PrivacyManager.isAgreePrivacy());
        // Log printing through the statistics LogUtils is turned off as the last step of every
        // init that passes the switch check. It stays as it was when init returns early.
        LogUtils.setIsPrintLog(false);
    }

    /**
     * Every helper constructor receives only the Context. No value flows from one helper to the
     * next in these lines, so their order carries no dependency. A new helper field must also be
     * assigned here, or its getter will return null.
     */
    private void initHelpers(Context context) {
        normalDataHelper = new NormalDataHelper(context);
        generalDataHelper = new GeneralDataHelper(context);
        beforeAndAfterPlayDataHelper = new BeforeAndAfterPlayDataHelper(context);
        interactiveToolDataHelper = new InteractiveToolDataHelper(context);
        brushDataHelper = new BrushDataHelper(context);
        laserDataHelper = new LaserDataHelper(context);
        putScreenDataHelper = new PutScreenDataHelper(context);
        pptLibraryDataHelper = new PPTLibraryDataHelper(context);
        aiDataHelper = new AiDataHelper(context);
        mOcrDataHelper = new OcrDataHelper(context);
        liveDataHelper = new LiveDataHelper(context);
        audioControlDataHelper = new AudioControlDataHelper(context);
        imageTransferDataHelper = new ImageTransferDataHelper(context);
        mUserDataHelper = new UserDataHelper(context);
        mHomeDataHelper = new HomeDataHelper(context);
        mFileTransferDataHelper = new FileTransferDataHelper(context);
        mMineDataHelper = new MineDataHelper(context);
        mWebIMDataHelper = new WebIMDataHelper(context);
        mPrivacyDataHelper = new PrivacyDataHelper(context);
        mOfficialAccountDataHelper = new OfficialAccountDataHelper(context);
        mLocalPlayPptDataHelper = new LocalPlayPptDataHelper(context);
        mNoticeDataHelper = new NoticeDataHelper(context);
        mOperatingActivityDataHelper = new OperatingActivityDataHelper(context);
    }

    /**
     * The getters return the objects built in initHelpers, so they are non-null once getInstance
     * has returned. Callers use them directly for events that this class does not forward.
     */
    public NormalDataHelper getNormalDataHelper() {
        return normalDataHelper;
    }

    public GeneralDataHelper getGeneralDataHelper() {
        return generalDataHelper;
    }

    public BeforeAndAfterPlayDataHelper getBeforeAndAfterPlayDataHelper() {
        return beforeAndAfterPlayDataHelper;
    }

    public InteractiveToolDataHelper getInteractiveToolDataHelper() {
        return interactiveToolDataHelper;
    }

    public BrushDataHelper getBrushDataHelper() {
        return brushDataHelper;
    }

    public LaserDataHelper getLaserDataHelper() {
        return laserDataHelper;
    }

    public PutScreenDataHelper getPutScreenDataHelper() {
        return putScreenDataHelper;
    }

    public PPTLibraryDataHelper getPptLibraryDataHelper() {
        return pptLibraryDataHelper;
    }

    public AiDataHelper getAiDataHelper() {
        return aiDataHelper;
    }


    public OcrDataHelper getOcrDataHelper() {
        return mOcrDataHelper;
    }

    public LiveDataHelper getLiveDataHelper() {
        return liveDataHelper;
    }

    public AudioControlDataHelper getAudioControlDataHelper() {
        return audioControlDataHelper;
    }

    public ImageTransferDataHelper getImageTransferDataHelper() {
        return imageTransferDataHelper;
    }

    public UserDataHelper getUserDataHelper() {
        return mUserDataHelper;
    }

    /**
     * Home, file transfer, mine, WebIM, privacy, official account, local play, notice, operating
     * activity and user helpers have getters but no forwarding methods in this class. Events for
     * those areas must go through the returned helper.
     */
    public HomeDataHelper getHomeDataHelper() {
        return mHomeDataHelper;
    }

    public FileTransferDataHelper getFileTransferDataHelper() {
        return mFileTransferDataHelper;
    }

    public MineDataHelper getMineDataHelper() {
        return mMineDataHelper;
    }

    public WebIMDataHelper getWebIMDataHelper() {
        return mWebIMDataHelper;
    }

    public PrivacyDataHelper getPrivacyDataHelper() { return mPrivacyDataHelper; }

    public OfficialAccountDataHelper getOfficialAccountDataHelper() { return mOfficialAccountDataHelper; }

    public LocalPlayPptDataHelper getLocalPlayPptDataHelper() {
        return mLocalPlayPptDataHelper;
    }

    public NoticeDataHelper getNoticeDataHelper() {
        return mNoticeDataHelper;
    }

    public OperatingActivityDataHelper getOperatingActivityDataHelper() {
        return mOperatingActivityDataHelper;
    }

    /*******************管理页面 > 常规统计*********************/
    //应用启动上报
    public void eventStart(long appStartTime, long appEndTime, String operator, String wifiOperator) {
        // Both timestamps and the two operator strings are forwarded as received. This class
        // computes no startup duration from them.
        normalDataHelper.eventStart(appStartTime, appEndTime, operator, wifiOperator);
    }

    //应用切换前后台上报
    public void eventSwitchBackground(boolean isBackGround) {
        // A single method covers both directions of the switch. The boolean is forwarded unchanged
        // and the helper tells background from foreground.
        normalDataHelper.eventSwitchBackground(isBackGround);
    }

    //应用更新的上报
    public void eventUpdate(int oldVersionCode) {
        // Only the previous version code is passed. The current version is not supplied by this
        // method.
        normalDataHelper.eventUpdate(oldVersionCode);
    }

    //选择功能上报
    public void eventSelectFunction(String functionName, String functionTips) {
        // Name and tip strings are forwarded without checks; null or empty values reach the helper
        // as they are.
        normalDataHelper.eventSelectFunction(functionName, functionTips);
    }

    //功能开关上报
    public void eventFunctionSwitch(String functionName, int functionSwitchState) {
        // The switch state is an int rather than a boolean. Whatever value the caller passes
        // reaches the helper without range checking here.
        normalDataHelper.eventFunctionSwitch(functionName, functionSwitchState);
    }
    /*******************管理页面 > 常规统计*********************/

    /***********************快捷连接界面********************/
    //手动修改设备名称
    public void eventQuickRename(String oldName, String newName) {
        // Old and new device names are passed in that order. Swapping the arguments at a call site
        // would still compile, because both are Strings.
        generalDataHelper.eventQuickRename(oldName, newName);
    }

    //删除设备连接点击
    public void eventQuickDelConn(String deviceId, String machineName) {
        // The device id and machine name are both Strings, so their order at the call site matters
        // for the same reason as the rename event.
        generalDataHelper.eventQuickDelConn(deviceId, machineName);
    }

    //扫码连接点击
    public void eventGotoScanCodeGuide() {
        generalDataHelper.eventGotoScanCodeGuide();
    }

    //扫码连接引导开始扫码
    public void eventGotoScanCodeConnect(int operateFrom) {
        // operateFrom is a plain int here, while the OperateFrom enum at the end of this class
        // holds string values. No conversion happens between the two.
        generalDataHelper.eventGotoScanCodeConnect(operateFrom);
    }

    //扫码连接连接过程统计
    public void eventScanCodeConnect(int stepNum, int connectSourceType, long startConnectTime, long endConnectTime) {
        // The step and source codes are ints forwarded without validation. The two times bracket
        // the connection attempt and are passed raw, not as a difference.
        generalDataHelper.eventScanCodeConnect(stepNum, connectSourceType, startConnectTime, endConnectTime);
    }

    //退出扫码引导
    public void eventExitScanGuide() {
        generalDataHelper.eventExitScanGuide();
    }

    //退出扫码连接
    public void eventExitScanConn() {
        generalDataHelper.eventExitScanConn();
    }

    //重试连接
    public void eventConnectionTryAgain(int typeStep, int connTypeCode, long beginConnTime, long endConnTime) {
        // Carries the same step, type and time values as eventQuickConnect, but without an error
        // tip.
        generalDataHelper.eventConnectionTryAgain(typeStep, connTypeCode, beginConnTime, endConnTime);
    }

    //快捷连接
    public void eventQuickConnect(int typeStep, String errorTip, int connTypeCode, long beginConnTime, long endConnTime) {
        // Unlike the retry event, this one also carries the error tip string. The begin and end
        // connection times are passed as absolute values.
        generalDataHelper.eventQuickConnect(typeStep, errorTip, connTypeCode, beginConnTime, endConnTime);
    }

    //连接错误提示网络设置点击
    public void eventConnectionDialogNetSetting() {
        generalDataHelper.eventConnectionDialogNetSetting();
    }

    //连接对话框确认点击
    public void eventConnectionDialogConfirm() {
        generalDataHelper.eventConnectionDialogConfirm();
    }

    //断开连接
    public void eventDisconnection() {
        generalDataHelper.eventDisconnection();
    }

    /**
     * The disconnect dialog reports cancel and confirm as separate events. Only the confirm path
     * below carries the connection duration and the remind time.
     */
    public void eventDisconnectionCancel() {
        generalDataHelper.eventDisconnectionCancel();
    }

    //断开确认
    public void eventDisconnectionConfirm(long connDuration, long remindTime) {
        // connDuration and remindTime are already computed by the caller. Both are longs forwarded
        // unchanged.
        generalDataHelper.eventDisconnectionConfirm(connDuration, remindTime);
    }

    /*登录成功事件*/
    public void eventLoginSuccess () {
        generalDataHelper.eventLoginSuccess();
    }

    /*登录失败*/
    public void eventLoginFail (int loginType, String account, String failReason, String failTips) {
        // The login type code, account string, failure reason and tips are forwarded as given,
        // with no masking or trimming in this class.
        generalDataHelper.eventLoginFail(loginType, account, failReason, failTips);
    }

    /*退出登录*/
    public void eventLogout() {
        generalDataHelper.eventLogout();
    }

    /*退出登录确认*/
    public void eventLogoutConfirm() {
        generalDataHelper.eventLogoutConfirm();
    }

    /*退出登录取消*/
    public void eventLogoutCancel() {
        generalDataHelper.eventLogoutCancel();
    }

    /*注册成功*/
    public void eventRegisterSuc (int accountType,String account){
        // The account type is an int and the account is a String; both go to the helper unchanged.
        generalDataHelper.eventRegisterSuc(accountType, account);
    }

    /*注册失败*/
    public void eventRegisterFail(int accountType,String account, String type,String tips){
        // type and tips are two Strings in a row after the account. Keep their order when editing
        // call sites.
        generalDataHelper.eventRegisterFail(accountType, account, type, tips);
    }

    /**接收文件*/
    public void eventReceiveFile(int operateState, String type, String operate, long beginTime, long endTime) {
        // operateState is an int status, and type and operate are free Strings. The times are
        // absolute begin and end values.
        generalDataHelper.eventReceiveFile(operateState, type, operate, beginTime, endTime);
    }

    /**上传文件*/
    public void eventUploadFile(int operateState, String upload_type, String role, String operate,int file_amount, long beginTime, long endTime) {
        // file_amount is forwarded as an int count, and zero is passed on like any other value.
        generalDataHelper.eventUploadFile(operateState, upload_type, role, operate, file_amount,beginTime, endTime);
    }

    /**取消上传文件*/
    public void eventCancelUpload(int operateState, String upload_type, String role, int result_code, long beginTime, long endTime) {
        // result_code is an int here, unlike the String result codes used by the brush events.
        generalDataHelper.eventCancelUpload(operateState, upload_type, role, result_code, beginTime, endTime);
    }

    /**应用内进入文件传输*/
    public void eventGotoFileTransInAPP(Context context) {
        // The only forwarding method that takes a Context. It hands the caller's Context to the
        // helper rather than the stored mContext, and the helper method name differs only in
        // letter case.
        generalDataHelper.eventGotoFileTransInApp(context);
    }

    /**
     * The duration arrives as a String and is forwarded without parsing.
     */
    public void eventGotoFileTransOutapp(String duration) {
        generalDataHelper.eventGotoFileTransOutApp(duration);
    }

    /*历史连接关键词搜索*/
    public void eventHistoryKeywordSearch (String query, int resultAmount){
        // resultAmount is the number of matches for the query. Zero is forwarded like any other
        // count.
        generalDataHelper.eventHistoryKeywordSearch(query,resultAmount);
    }

    /**节能模式*/
    public void eventPowerSaveMode() {
        generalDataHelper.eventPowerSaveMode();
    }

    /**同步登录*/
    public void eventSyncLogon(long beginTime, long endTime) {
        // Begin and end times of the sync login are forwarded as a pair.
        generalDataHelper.eventSyncLogon(beginTime, endTime);
    }

    /**查看同步进度*/
    public void eventSyncProgress() {
        generalDataHelper.eventSyncProgress();
    }

    /***********************快捷连接界面********************/

    /***********************选择播放方式界面********************/
    public void eventBeginPlay() {
        // Reported when play is started, before the user picks from-first or from-current-page
        // below.
        beforeAndAfterPlayDataHelper.eventBeginPlay();
    }

    //从第一页播放
    public void eventBeginPlayFromFirst(long beginShowTime, long endShowTime) {
        // Both play-start choices forward the same begin and end show times of the selection step.
        // They differ only in which helper method receives them.
        beforeAndAfterPlayDataHelper.eventBeginPlayFromFirst(beginShowTime,endShowTime);
    }

    //从当前页播放
    public void eventBeginPlayFromCurPage(long beginShowTime, long endShowTime) {
        beforeAndAfterPlayDataHelper.eventBeginPlayFromCurPage(beginShowTime,endShowTime);
    }

    //取消播放
    public void eventCancelPlay() {
        // Cancelling carries no times, unlike the two start choices.
        beforeAndAfterPlayDataHelper.eventCancelPlay();
    }
    /***********************选择播放方式界面********************/

    /***********************播放页面********************/
    public void eventStopPlay() {
        // Stop, stop-cancel and stop-confirm are three separate events forwarded to the same
        // helper, matching the dialog's three outcomes.
        beforeAndAfterPlayDataHelper.eventStopPlay();
    }

    public void eventStopPlayCancel() {
        beforeAndAfterPlayDataHelper.eventStopPlayCancel();
    }

    public void eventStopPlayConfirm() {
        beforeAndAfterPlayDataHelper.eventStopPlayConfirm();
    }
    /***********************播放页面********************/

    /***********************常规工具********************/
    // 黑屏
    public void eventOpenBlackScreen(int operateFrom) {
        // Opening the black screen records where it was triggered from. Closing below carries
        // nothing.
        interactiveToolDataHelper.eventOpenBlackScreen(operateFrom);
    }

    public void eventCloseBlackScreen() {
        interactiveToolDataHelper.eventCloseBlackScreen();
    }

    //黑板功能
    public void eventGotoBlackboard(int operateFrom, boolean blackboard_success,
                                    long beginShowTime, long endShowTime) {
        // blackboard_success records whether entering the blackboard succeeded, alongside the
        // source and the show-time pair.
        interactiveToolDataHelper.eventGotoBlackboard(operateFrom, blackboard_success, beginShowTime,endShowTime);
    }

    public void eventExitBlackboard(int statusCode, long beginShowTime, long endShowTime) {
        // statusCode is an int forwarded without interpretation, together with the show-time pair.
        interactiveToolDataHelper.eventExitBlackboard(statusCode, beginShowTime, endShowTime);
    }

    public void eventBlackboardTipConfirm(int operateFrom, long beginShowTime, long endShowTime){
        // The tip confirm and "do not prompt" events carry the same three values and differ only
        // in the target helper method.
        interactiveToolDataHelper.eventBlackboardTipConfirm(operateFrom, beginShowTime, endShowTime);
    }

    public void eventBlackboardTipUnPrompt(int operateFrom, long beginShowTime, long endShowTime){
        interactiveToolDataHelper.eventBlackboardTipUnPrompt(operateFrom, beginShowTime, endShowTime);
    }

    public void eventCancelGotoBlackboard() {
        interactiveToolDataHelper.eventCancelGotoBlackboard();
    }

    //开启笔刷
    public void eventGotoBrush(int operateFrom, long beginShowTime, long endShowTime) {
        brushDataHelper.eventGotoBrush(operateFrom, beginShowTime, endShowTime);
    }

    //笔刷样式使用
    public void eventBrushUse(MagicCustomData customData) {
        // Overload taking a MagicCustomData object. The String overload below reports size and
        // colour directly, and both reach brushDataHelper through matching overloads.
        brushDataHelper.eventBrushUse(customData);
    }

    //画笔：使用画笔
    public void eventBrushUse(String brush_size, String brush_color) {
        // brush_size comes before brush_color. Both are Strings, so the order at the call site is
        // not checked by the compiler.
        brushDataHelper.eventBrushUse(brush_size, brush_color);
    }

    //画笔:大小选择
    public void eventBrushSizeSelect(String brush_size) {
        brushDataHelper.eventBrushSizeSelect(brush_size);
    }

    //画笔:颜色选择
    public void eventBrushColorSelect(String brush_color) {
        brushDataHelper.eventBrushColorSelect(brush_color);
    }

    //画笔中的橡皮：清空
    public void eventBrushClean() {
        brushDataHelper.eventBrushClean();
    }

    //画笔中的橡皮：删除擦除
    public void eventDeleteEraser(String result_code) {
        // The eraser result code is a String here, as in the undo event below.
        brushDataHelper.eventDeleteEraser(result_code);
    }

    //画笔中的橡皮：撤消
    public void eventBrushUndo(String result_code) {
        brushDataHelper.eventBrushUndo(result_code);
    }

    //画笔橡皮:大小选择
    public void eventEraserSelect(String eraser_size) {
        brushDataHelper.eventEraserSelect(eraser_size);
    }

    //开启锁定
    public void eventOpenLock(String lock_type, String file_type, String result_code) {
        // Lock type, file type and result code are all Strings, forwarded in this order for both
        // open and close.
        brushDataHelper.eventOpenLock(lock_type, file_type, result_code);
    }

    //关闭锁定
    public void eventCloseLock(String lock_type, String file_type, String result_code) {
        brushDataHelper.eventCloseLock(lock_type, file_type, result_code);
    }

    //笔刷：退出
    public void eventExitBrush(long beginShowTime, long endShowTime) {
        // Leaving the brush reports only the show-time pair.
        brushDataHelper.eventExitBrush(beginShowTime, endShowTime);
    }

    //开启或关闭激光笔
    public void eventOpenOrCloseLaser(boolean isStartLaser, int operateFrom, long beginShowTime, long endShowTime) {
        // One method reports both opening and closing the laser, chosen by isStartLaser. The
        // source and show-time pair are forwarded in either case.
        laserDataHelper.eventOpenOrCloseLaser(isStartLaser, operateFrom, beginShowTime, endShowTime);
    }

    public void eventOpenOrCloseMagnifier(boolean isStartMagnifier, int operateFrom, long beginShowTime, long endShowTime){
        // Magnifier events go to beforeAndAfterPlayDataHelper, not to the laser or
        // interactive-tool helpers. Changes to how they are reported belong in that helper.
        beforeAndAfterPlayDataHelper.eventOpenOrCloseMagnifier(isStartMagnifier, operateFrom, beginShowTime, endShowTime);
    }

    public void eventOpenOrCloseSpotLight(boolean isOpenSpotLight, int operateFrom, long beginTime, long endTime) {
        // The spotlight toggle follows the same boolean-plus-times pattern as the magnifier and
        // goes to the same helper.
        beforeAndAfterPlayDataHelper.eventOpenOrCloseSpotLight(isOpenSpotLight, operateFrom, beginTime, endTime);
    }

    public void eventDisableToolSelect(int operateResult, String Test) {
        // The String parameter Test is forwarded unchanged next to the int result.
        beforeAndAfterPlayDataHelper.eventDisableToolSelect(operateResult, Test);
    }

    public void eventSubjectToolOnTab(int operateResult, String operateSource, long beginTime, long endTime) {
        // operateSource is a String here, not the int operateFrom used by most other tool events.
        beforeAndAfterPlayDataHelper.eventSubjectToolOnTab(operateResult, operateSource, beginTime, endTime);
    }

    public void eventZoomOutOrIn(boolean afterPlay){
        // afterPlay is the only argument and is passed straight through.
        beforeAndAfterPlayDataHelper.eventZoomOutOrIn(afterPlay);
    }
    /***********************常规工具********************/

    /***********************快传视频********************/
    public void eventGotoVideoQuick(boolean isPlay, int operateFrom) {
        // Every quick-video method in this group takes isPlay, so each event can be reported both
        // before and during play. The flag is never changed here.
        beforeAndAfterPlayDataHelper.eventGotoVideoQuick(isPlay, operateFrom);
    }

    public void eventRecordVideo(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventRecordVideo(isPlay);
    }

    public void eventVideoFromPhone(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventVideoFromPhone(isPlay);
    }

    public void eventExitVideoSelect(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventExitVideoSelect(isPlay);
    }

    public void eventCancelExitVideoQuick(boolean isPlay, long beginTime, long endTime) {
        // Cancelling the exit from quick video is the only event in this group that also carries
        // begin and end times.
        beforeAndAfterPlayDataHelper.eventCancelExitVideoQuick(isPlay, beginTime, endTime);
    }

    public void eventQvStartRecord(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvStartRecord(isPlay);
    }

    public void eventQvCompleteRecord(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvCompleteRecord(isPlay);
    }

    public void eventQvCancelRecord(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvCancelRecord(isPlay);
    }

    public void eventQvAutoCompleteRecord(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvAutoCompleteRecord(isPlay);
    }

    public void eventQvRecordVideoUpload(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvRecordVideoUpload(isPlay);
    }

    public void eventQvGalleryVideoUpload(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvGalleryVideoUpload(isPlay);
    }

    public void eventQvUploadPause(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvUploadPause(isPlay);
    }

    public void eventQvBreakPointResume(boolean isPlay) {
        // Resuming an interrupted upload is reported apart from the pause above; each carries only
        // isPlay.
        beforeAndAfterPlayDataHelper.eventQvBreakPointResume(isPlay);
    }

    public void eventQvVideoPlay(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvVideoPlay(isPlay);
    }

    public void eventQvVideoSeek(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvVideoSeek(isPlay);
    }

    public void eventQvLockScreen(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvLockScreen(isPlay);
    }

    public void eventQvEnsureClosePcPlay(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventQvEnsureClosePcPlay(isPlay);
    }
    /***********************快传视频********************/

    /***********************快传图片********************/
    public void eventGotoImageQuick(boolean isPlay, int operateFrom) {
        // Quick-image entry carries isPlay and the int source, like the quick-video entry.
        beforeAndAfterPlayDataHelper.eventGotoImageQuick(isPlay, operateFrom);
    }

    public void eventCancelImageQuick(boolean isPlay, long beginTime, long endTime) {
        // Cancelling quick image forwards isPlay and a begin/end time pair.
        beforeAndAfterPlayDataHelper.eventCancelImageQuick(isPlay, beginTime, endTime);
    }
    /***********************快传图片********************/

    /***********************预览********************/
    public void eventLandScapePreview(boolean isPlay) {
        // Each preview variant, landscape or portrait and normal, zoom or flip, has its own
        // method. All of them forward only isPlay.
        beforeAndAfterPlayDataHelper.eventLandScapePreview(isPlay);
    }

    public void eventPortraitPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventPortraitPreview(isPlay);
    }

    public void eventPortraitZoomPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventPortraitZoomPreview(isPlay);
    }

    public void eventPortraitFlipPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventPortraitFlipPreview(isPlay);
    }

    public void eventPortraitNormalPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventPortraitNormalPreview(isPlay);
    }

    //上一页
    public void eventPreviousPage(int operateFrom, boolean isPlay) {
        // Page navigation events carry both the int source and isPlay, so one method serves both
        // before-play and in-play navigation.
        beforeAndAfterPlayDataHelper.eventPreviousPage(operateFrom, isPlay);
    }

    //跳转页
    public void eventGotoPage(int operateFrom, boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventGotoPage(operateFrom, isPlay);
    }

    //下一页
    public void eventNextPage(int operateFrom, boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventNextPage(operateFrom, isPlay);
    }

    //备注展开或收起
    public void eventRemark(boolean isExpand, boolean isPlay) {
        // isExpand picks between expanding and collapsing the remarks; isPlay is forwarded next to
        // it.
        beforeAndAfterPlayDataHelper.eventRemark(isExpand, isPlay);
    }

    public void eventLandscapeZoomPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventLandscapeZoomPreview(isPlay);
    }

    public void eventLandscapeFlipPreview(boolean isPlay) {
        beforeAndAfterPlayDataHelper.eventLandscapeFlipPreview(isPlay);
    }
    /***********************预览********************/

    /*************语音助手界面********************/
    public void eventAiAssistantStrat(int operateFrom, long beginTime, long endTime){
        // The source and begin/end times are forwarded to the helper method spelled the same way
        // as this one.
        aiDataHelper.eventAiAssistantStrat(operateFrom, beginTime, endTime);
    }

    public void eventAiAssistantInput(boolean isInMainActivity, String inputData, float inputTime){
        // inputTime is a float, unlike the long timestamps elsewhere. The input text and the
        // isInMainActivity flag are forwarded with it.
        aiDataHelper.eventAiAssistantInput(isInMainActivity, inputData, inputTime);
    }

    public void eventAiAssistantToPCfeedbackSetting(boolean success){
        // Only a success boolean is forwarded for the feedback setting.
        aiDataHelper.eventAiAssistantToPCfeedbackSetting(success);
    }

    public void eventAiAssistantMove(){
        aiDataHelper.eventAiAssistantMove();
    }

    public void eventAiAssistantMin(){
        aiDataHelper.eventAiAssistantMin();
    }

    public void eventAiAssistantMax(){
        aiDataHelper.eventAiAssistantMax();
    }

    public void eventAiAssistantOpenOrCloseAutoMinSetting(boolean open){
        aiDataHelper.eventAiAssistantOpenOrCloseAutoMinSetting(open);
    }

    public void eventAiAssistantVoiceInputMinOrMax(boolean isMin){
        // isMin chooses between the min and max outcome within one event method.
        aiDataHelper.eventAiAssistantVoiceInputMinOrMax(isMin);
    }

    public void eventAiAssistantAutoMinTimeSetting(String operate){
        // The auto-minimize time setting arrives as a String operate value and is not parsed here.
        aiDataHelper.eventAiAssistantAutoMinTimeSetting(operate);
    }
    /*************语音助手********************/

    /***********************激光笔********************/
    public void eventLaserSelectMode(String operate) {
        // The laser mode and shape selections both take a String operate.
        laserDataHelper.eventLaserSelectMode(operate);
    }

    public void eventLaserSetting() {
        laserDataHelper.eventLaserSetting();
    }

    public void eventLaserSelectShape(String operate){
        laserDataHelper.eventLaserSelectShape(operate);
    }

    public void eventLaserSwtichSetting(int operate){
        // Both switch-setting methods forward an int operate. They differ only in which helper
        // method receives it.
        laserDataHelper.eventLaserSwtichSetting(operate);
    }

    public void eventLaserSwtichSettingInSetting(int operate){
        laserDataHelper.eventLaserSwtichSettingInSetting(operate);
    }

    public void eventLaserOpenShortcutLaser(){
        // Opening the shortcut laser is reported without times. Both open and close times arrive
        // together on the close event below.
        laserDataHelper.eventLaserOpenShortcutLaser();
    }

    public void eventLaserCloseShortcutLaser(long openTime, long closeTime){
        // openTime and closeTime are passed separately; any duration is left to the helper.
        laserDataHelper.eventLaserCloseShortcutLaser(openTime, closeTime);
    }
    /***********************激光笔********************/

    /***********************同屏********************/

    //进入同屏功能
    public void eventScreenSyncInterFunc(int operateFrom) {
        // The PlayPpt methods further down mirror this group one for one, forwarding to
        // correspondingly named helper methods on the same putScreenDataHelper.
        putScreenDataHelper.eventScreenSyncInterFunc(operateFrom);
    }

    //开始同屏
    public void eventScreenSyncBegin() {
        putScreenDataHelper.eventScreenSyncBegin();
    }

    //投影权限点击确定
    public void eventScreenSyncProjectionConfirm() {
        // Confirming the projection permission is its own event, separate from starting the screen
        // sync.
        putScreenDataHelper.eventScreenSyncProjectionConfirm();
    }

    //退出同屏
    public void eventScreenSyncExit() {
        // Exit and Quit are two separate events in both the plain and PlayPpt groups, each with no
        // arguments.
        putScreenDataHelper.eventScreenSyncExit();
    }

    //退出同屏
    public void eventScreenSyncQuit() {
        putScreenDataHelper.eventScreenSyncQuit();
    }

    //同屏提示点击确定
    public void eventScreenSyncMonetTipsConfirm(boolean isStatus) {
        // isStatus is the only detail forwarded with the tip confirmation.
        putScreenDataHelper.eventScreenSyncMonetTipsConfirm(isStatus);
    }

    //同屏提示点击"取消"
    public void eventScreenSyncMonetTipsCancel() {
        putScreenDataHelper.eventScreenSyncMonetTipsCancel();
    }

    //同屏工具条隐藏
    public void eventScreenSyncToolbarHide() {
        putScreenDataHelper.eventScreenSyncToolbarHide();
    }

    //同屏工具条显示
    public void eventScreenSyncToolbarDisplay() {
        putScreenDataHelper.eventScreenSyncToolbarDisplay();
    }

    //-----------------------播放中同屏--------------------------
    public void eventScreenSyncPlayPptInterFunc(int operateFrom) {
        // First event of the in-play screen-sync group. It takes the same int source as
        // eventScreenSyncInterFunc.
        putScreenDataHelper.eventScreenSyncPlayPptInterFunc(operateFrom);
    }

    //开始同屏
    public void eventScreenSyncPlayPptBegin() {
        putScreenDataHelper.eventScreenSyncPlayPptBegin();
    }

    //投影权限点击确定
    public void eventScreenSyncPlayPptProjectionConfirm() {
        putScreenDataHelper.eventScreenSyncPlayPptProjectionConfirm();
    }

    //退出同屏
    public void eventScreenSyncPlayPptExit() {
        putScreenDataHelper.eventScreenSyncPlayPptExit();
    }

    //退出同屏
    public void eventScreenSyncPlayPptQuit() {
        putScreenDataHelper.eventScreenSyncPlayPptQuit();
    }

    //同屏提示点击确定
    public void eventScreenSyncPlayPptMonetTipsConfirm(boolean isStatus) {
        putScreenDataHelper.eventScreenSyncPlayPptMonetTipsConfirm(isStatus);
    }

    //同屏提示点击"取消"
    public void eventScreenSyncPlayPptMonetTipsCancel() {
        putScreenDataHelper.eventScreenSyncPlayPptMonetTipsCancel();
    }

    //同屏工具条隐藏
    public void eventScreenSyncPlayPptToolbarHide() {
        putScreenDataHelper.eventScreenSyncPlayPptToolbarHide();
    }

    //同屏工具条显示
    public void eventScreenSyncPlayPptToolbarDisplay() {
        putScreenDataHelper.eventScreenSyncPlayPptToolbarDisplay();
    }
    /***********************同屏********************/

    //课件库中同步统计
    public void eventCoursewareSync(boolean isFromPreview, String operateResult, long operateTime, boolean pptPlay, String pptName, long PPTsize, int pptPage,
                                    String pptType) {
        // Eight PPT values are forwarded in declaration order. Reordering them here would silently
        // swap values of the same type, for example the booleans isFromPreview and pptPlay or the
        // Strings pptName and pptType.
        pptLibraryDataHelper.eventCoursewareSync(isFromPreview, operateResult, operateTime, pptPlay, pptName, PPTsize, pptPage, pptType);
    }

    //本地预览同步
    public void eventCoursewareSyncFromDetail(boolean isFromPreview, String operateResult, long operateTime, boolean pptPlay,
                                              String pptName, long PPTsize, int pptPage, String pptType) {
        // Same eight values as eventCoursewareSync, sent to a different helper method for syncing
        // from the detail view.
        pptLibraryDataHelper.eventCoursewareSyncFromDetail(isFromPreview, operateResult, operateTime, pptPlay, pptName, PPTsize, pptPage, pptType);
    }

    public void eventOnlineCoursewareSync(String operateName, boolean isStart, String operateResult, long operateTime,
                                          boolean pptPlay, String pptName, long PPTsize, int pptPage, String pptType, int PPTlocation) {
        // Adds operateName and the int PPTlocation to the courseware fields, and takes isStart
        // where the other sync events take isFromPreview.
        pptLibraryDataHelper.eventOnlineCoursewareSync(operateName, isStart, operateResult, operateTime, pptPlay, pptName, PPTsize, pptPage, pptType, PPTlocation);
    }

    public void eventLocalCoursewareSync(boolean isStart, String operateResult, long operateTime,
                                         boolean pptPlay, String pptName, long PPTsize, int pptPage, String pptType, int PPTlocation) {
        // Same as the online variant without operateName.
        pptLibraryDataHelper.eventLocalCoursewareSync(isStart, operateResult, operateTime, pptPlay, pptName, PPTsize, pptPage, pptType, PPTlocation);
    }

    //课件库 list页点击“更多”按钮
    public void eventMoreClickOfList() {
        pptLibraryDataHelper.eventMoreClickOfList();
    }

    //课件库 preview页点击“更多”按钮
    public void eventMoreClickOfPreview() {
        pptLibraryDataHelper.eventMoreClickOfPreview();
    }

    //课件库 list页点击分享
    public void eventShareClickOfList(PPTLibraryDataHelper.ShareType shareType) {
        // The share type uses the ShareType enum declared in PPTLibraryDataHelper, passed through
        // without mapping.
        pptLibraryDataHelper.eventShareClickOfList(shareType);
    }

    //课件库 preview页点击分享
    public void eventShareClickOfPreview(PPTLibraryDataHelper.ShareType shareType) {
        pptLibraryDataHelper.eventShareClickOfPreview(shareType);
    }

    /**********ppt播放中课件库***************/


    /*****************************ppt播放中开始 ppt播放关联信息***************************/

    /**得到当前打开的PPT信息（PPT文件名信息）*/
    private Map<String, Object> getPptNameDirectionMap() {
        // Starts from the fresh map returned by getPptNameMap and adds orientation. Example: with
        // ConstantUtils.isLand true and pptFileName "a.pptx", the result is ppt_name=a.pptx and
        // doc_diection=1; in portrait it would be 2.
        Map<String, Object> infoMap = getPptNameMap();
        infoMap.put("doc_diection", ConstantUtils.isLand ? 1 : 2);
        return infoMap;
    }

    /**得到当前打开的PPT信息（PPT文件名信息和播放状态）*/
    private Map<String, Object> getPptNameStateDirectionMap() {
        // Same as the builder above, but starts from the name-plus-show-state map, so the result
        // holds ppt_name, show_state and doc_diection.
        Map<String, Object> infoMap = getPptNameShowState();
        infoMap.put("doc_diection", ConstantUtils.isLand ? 1 : 2);
        return infoMap;
    }

    /**
     * Adds orientation to the full info map, so the result has the seven info keys plus
     * doc_diection.
     */
    private Map<String, Object> getPptInfoDirectionMap() {
        Map<String, Object> infoMap = getPptInfoMap();
        infoMap.put("doc_diection", ConstantUtils.isLand ? 1 : 2);
        return infoMap;
    }

    /**
     * Layering order is info map, then show_state, then doc_diection. Each step adds a key that no
     * earlier step set, so nothing is overwritten.
     */
    private Map<String, Object> getPptInfoStateDirectionMap() {
        Map<String, Object> infoMap = getPptInfoShowState();
        infoMap.put("doc_diection", ConstantUtils.isLand ? 1 : 2);
        return infoMap;
    }

    /**得到当前打开的PPT文件名信息*/
    private Map<String, Object> getPptNameMap() {
        // Creates a new HashMap on each call, so callers can add keys without affecting other
        // events. GlobalParams.pptFileName is read at call time and put in as it is, including
        // null, which HashMap accepts.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("ppt_name", GlobalParams.pptFileName);
        return infoMap;
    }

    /**得到PPT相关信息 */
    private Map<String, Object> getPptInfoMap() {
        // Only ppt_name and ppt_pagesize come from live global state. ppt_id, ppt_type and both
        // time fields are empty strings, and ppt_size is 0 in every map this builds.
        Map<String, Object> infoMap = getPptNameMap();
        infoMap.put("ppt_id", "");
        infoMap.put("ppt_type", "");
        infoMap.put("ppt_size", 0);
        infoMap.put("ppt_pagesize", GlobalParams.pptTotalPageNum );
        infoMap.put("ppt_createtime", "");
        infoMap.put("ppt_modifytime", "");
        return infoMap;
    }

    /**得到连接状态和播放状态信息 */
    private Map<String, Object> getConnectShowMap() {
        // Both states use 2 for true and 1 for false. Connected while playing gives
        // connect_state=2 and show_state=2; disconnected and not playing gives 1 and 1.
        Map<String, Object> infoMap = new HashMap<>();
        int connectState = GlobalParams.isConnected() ? 2 : 1;
        int pptState = ConstantUtils.PPT_PLAY_STATUS ? 2 : 1;
        infoMap.put("connect_state", connectState);
        infoMap.put("show_state", pptState);
        return infoMap;
    }

    /**显示当前打开的PPT文件名信息和playing状态*/
    private Map<String, Object> getPptNameShowState() {
        // show_state is 2 when ConstantUtils.PPT_PLAY_STATUS is true and 1 otherwise, the same
        // encoding as getConnectShowMap.
        Map<String, Object> infoMap = getPptNameMap();
        infoMap.put("show_state", ConstantUtils.PPT_PLAY_STATUS ? 2 : 1);
        return infoMap;
    }

    private Map<String, Object> getPptInfoShowState() {
        // Same show_state rule as the name-only variant, applied on top of the full info map.
        Map<String, Object> infoMap = getPptInfoMap();
        infoMap.put("show_state", ConstantUtils.PPT_PLAY_STATUS ? 2 : 1);
        return infoMap;
    }

    /**ppt播放中--获得当前打开PPT对应的课件信息*/
    private Map<String, Object> getCoursewareInfoMap(Map<String, Object> eventMap) {
        // Fills the caller's map in place and returns that same object. A null argument is
        // replaced by a new map, so callers must use the return value. Keys with these names
        // already in the map are overwritten.
        if (eventMap == null) {
            eventMap = new HashMap<>();
        }
        // The six values are read from static fields on Constant at call time, so they reflect
        // whichever courseware was last stored there.
        eventMap.put("ppt_chapterid", Constant.chapterId);
        eventMap.put("ppt_term", Constant.sectionName);
        eventMap.put("ppt_grade", Constant.gradeName);
        eventMap.put("ppt_subject", Constant.subjectName);
        // ppt_version joins the path and the name with '>'. For example, path "A>B" and name "C"
        // give "A>B>C". String concatenation turns a null part into the text "null".
        eventMap.put("ppt_version", Constant.teachingMaterialNamePath + ">" + Constant.teachingMaterialName);
        eventMap.put("ppt_chapter", Constant.chapterName);
        return eventMap;
    }

    /*****************************ppt播放中 ppt播放关联信息***************************/

    /***************************************OCR拍照上传***************************************/
    public void eventOcrTakePhoto(int popout_choice, int electric_choice, int picture_choice, long popoutDuration) {
        // The three choice ints go in the same order to the take-photo, reference-line and flash
        // events. Only take-photo also carries popoutDuration.
        mOcrDataHelper.eventOcrTakePhoto(popout_choice, electric_choice, picture_choice, popoutDuration);
    }

    public void eventOcrReferenceLineModeChange(int popout_choice, int electric_choice, int picture_choice) {
        mOcrDataHelper.eventOcrReferenceLineModeChange(popout_choice, electric_choice, picture_choice);
    }

    public void eventOcrFlashModeChange(int popout_choice, int electric_choice, int picture_choice) {
        mOcrDataHelper.eventOcrFlashModeChange(popout_choice, electric_choice, picture_choice);
    }

    public void eventOcrPickFromGallery() {
        mOcrDataHelper.eventOcrPickFromGallery();
    }

    public void eventOcrRotateImage(float degrees) {
        // The rotation in degrees is a float and is forwarded without normalizing it to a range.
        mOcrDataHelper.eventOcrRotateImage(degrees);
    }

    public void eventOcrScrawlImage(float percent, long beginTime) {
        // percent is a float, and beginTime is a single start timestamp with no end time.
        mOcrDataHelper.eventOcrScrawlImage(percent, beginTime);
    }

    public void eventOcrRecognizeImage(int mode, String recognizeResult, long recognizeTime) {
        // The recognition, insert-to-PPT and upload-to-disk events share the same shape: an int
        // mode, a String result and a long time.
        mOcrDataHelper.eventOcrRecognizeImage(mode, recognizeResult, recognizeTime);
    }

    public void eventOcrEditText(long recognizeTime) {
        // Editing the text carries only the recognize time.
        mOcrDataHelper.eventOcrEditText(recognizeTime);
    }

    public void eventOcrInsertTextToPPT(int mode, String sendResult, long sendTime) {
        mOcrDataHelper.eventOcrInsertTextToPPT(mode, sendResult, sendTime);
    }

    public void eventOcrUploadTextToNetDisk(int mode, String sendResult, long sendTime) {
        mOcrDataHelper.eventOcrUploadTextToNetDisk(mode, sendResult, sendTime);
    }

    /***********************************视频直播******************************************/
    //进入直播功能
    public void eventLiveInterFunc(boolean fromRecord, int operateFrom) {
        // fromRecord and the int source are forwarded for entering live, and the in-play group
        // mirrors this below.
        liveDataHelper.eventLiveInterFunc(fromRecord, operateFrom);
    }

    /***退出直播功能**/
    public void eventLiveExitFunc(float exitTime) {
        // exitTime is a float, unlike the long times used by most other groups.
        liveDataHelper.eventLiveExitFunc(exitTime);
    }

    //开始直播录屏
    public void eventLiveBeginRecord(int showState) {
        liveDataHelper.eventLiveBeginRecord(showState);
    }

    /***完成录制视频*/
    public void eventLiveFinishRecord(String recordTime, String ScreenSyncTime, String preTakeTime, String keepRecord,
                                      float recordDuration) {
        // Every timing value arrives as a String except recordDuration, which is a float. Nothing
        // here parses or checks them.
        liveDataHelper.eventLiveFinishRecord(recordTime, ScreenSyncTime, preTakeTime, keepRecord, recordDuration);
    }

    /*****确认退出录制视频*/
    public void eventLiveConfirmExitRecord(String pageVideoTime, String refuseScreenTime,
                                           String logonCost, String showTimeDeviation, float pageClickTime) {
        // Five values are forwarded in order. Four of them are Strings, so swapping two at a call
        // site would still compile.
        liveDataHelper.eventLiveConfirmExitRecord(pageVideoTime, refuseScreenTime,
                logonCost, showTimeDeviation, pageClickTime);
    }

    /*****取消PC端同屏*/
    public void eventLiveCancelScreenSyncForPc(String pageVideoTime, String refuseScreenTime,
                                               String logonCost, String DeviationOfPageTime, float pageClickTime) {
        // Same shape as the exit-record confirmation, with the fourth String named
        // DeviationOfPageTime.
        liveDataHelper.eventLiveCancelScreenSyncForPc(pageVideoTime, refuseScreenTime, logonCost,
                DeviationOfPageTime, pageClickTime);
    }

    /****播放已录制视频*/
    public void eventLivePlayRecordedVideo() {
        liveDataHelper.eventLivePlayRecordedVideo();
    }

    /*****选择本地视频*/
    public void eventLiveChooseVideo(String videoTittle, long videoSize, long videoLenght) {
        // Title, size and length are forwarded under the parameter names videoTittle and
        // videoLenght as they stand.
        liveDataHelper.eventLiveChooseVideo(videoTittle, videoSize, videoLenght);
    }

    /****退出已录制视频页面*/
    public void eventLiveExitRecordedVideo() {
        liveDataHelper.eventLiveExitRecordedVideo();
    }

    /*****播放视频*/
    public void eventLivePlayVideo() {
        liveDataHelper.eventLivePlayVideo();
    }

    /***************************************播放页面直播统计***************************************/
    //进入直播功能
    public void eventLivePlayPptInterFunc(boolean fromRecord, int operateFrom) {
        // First of the in-play live events. Each one has a matching method above with the same
        // parameters.
        liveDataHelper.eventLivePlayPptInterFunc(fromRecord, operateFrom);
    }

    //退出直播功能
    public void eventLivePlayPptExitFunc(float exitTime) {
        liveDataHelper.eventLivePlayPptExitFunc(exitTime);
    }

    //开始直播录屏
    public void eventLivePlayPptBeginRecord(int showState) {
        liveDataHelper.eventLivePlayPptBeginRecord(showState);
    }

    //完成录制视频
    public void eventLivePlayPptFinishRecord(String recordTime, String ScreenSyncTime, String preTakeTime, String keepRecord,
                                             float recordDuration) {
        // Same String timings plus a float duration as eventLiveFinishRecord, sent to the in-play
        // helper method.
        liveDataHelper.eventLivePlayPptFinishRecord(recordTime, ScreenSyncTime, preTakeTime, keepRecord, recordDuration);
    }

    //确认退出录制视频
    public void eventLivePlayPptConfirmExitRecord(String pageVideoTime, String refuseScreenTime,
                                                  String logonCost, String showTimeDeviation, float pageClickTime) {
        liveDataHelper.eventLivePlayPptConfirmExitRecord(pageVideoTime, refuseScreenTime,
                logonCost, showTimeDeviation, pageClickTime);
    }

    //取消PC端同屏
    public void eventLivePlayPptCancelScreenSyncForPc(String pageVideoTime, String refuseScreenTime,
                                                      String logonCost, String DeviationOfPageTime, float pageClickTime) {
        liveDataHelper.eventLivePlayPptCancelScreenSyncForPc(pageVideoTime,
                refuseScreenTime, logonCost, DeviationOfPageTime, pageClickTime);
    }

    //播放已录制视频
    public void eventLivePlayPptPlayRecordedVideo() {
        liveDataHelper.eventLivePlayPptPlayRecordedVideo();
    }

    //选择本地视频
    public void eventLivePlayPptChooseVideo(String videoTittle, long videoSize, long videoLenght) {
        liveDataHelper.eventLivePlayPptChooseVideo(videoTittle, videoSize, videoLenght);
    }

    //退出已录制视频页面
    public void eventLivePlayPptExitRecordedVideo() {
        liveDataHelper.eventLivePlayPptExitRecordedVideo();
    }

    //播放视频
    public void eventLivePlayPptPlayVideo() {
        liveDataHelper.eventLivePlayPptPlayVideo();
    }

    /*****************************************音频同屏模式统计*****************************************/
    //进入播放音频同屏模式
    public void eventMcControlMedia(int operateFrom) {
        // Entering media control carries only the int source.
        audioControlDataHelper.eventMcControlMedia(operateFrom);
    }

    //调整音频播放状态
    public void eventMcChangePlayStatus(int operateType, int operateTime) {
        // operateTime is an int here, not a long, across all audio-control events.
        audioControlDataHelper.eventMcChangePlayStatus(operateType, operateTime);
    }

    //通过手势调整播放进度
    public void eventMcAdjustPositionByGesture(int operateType, float focusPosition, int operateTime) {
        // focusPosition is a float and operateType an int, both forwarded unchanged.
        audioControlDataHelper.eventMcAdjustPositionByGesture(operateType, focusPosition, operateTime);
    }

    //点击进度条调整播放进度
    public void eventMcAdjustPosition(float focusPosition, int operateTime) {
        audioControlDataHelper.eventMcAdjustPosition(focusPosition, operateTime);
    }

    //通过手势调整播放音量
    public void eventMcAdjustVolumeByGesture(int operateType, float focusVolume, int operateTime) {
        // The gesture volume event mirrors the gesture position event, with focusVolume in place
        // of focusPosition.
        audioControlDataHelper.eventMcAdjustVolumeByGesture(operateType, focusVolume, operateTime);
    }

    //点击进度条调整播放音量
    public void eventMcAdjustVolume(float focusVolume, int operateTime) {
        audioControlDataHelper.eventMcAdjustVolume(focusVolume, operateTime);
    }

    /*****************************************拍照全能王统计*****************************************/
    /**进入拍摄页面拍照*/
    public void eventImageTransferInterPhotograph() {
        // Entering the photo page carries no arguments.
        imageTransferDataHelper.eventImageTransferInterPhotograph();
    }

    /**拍照页面操作*/
    public void eventImageTransferPhotoOperation(int takePhotoCount, int opFuncIndex) {
        // takePhotoCount and opFuncIndex are forwarded as ints without bounds checks.
        imageTransferDataHelper.eventImageTransferPhotoOperation(takePhotoCount, opFuncIndex);
    }

    /**单张图片拍照页操作操作*/
    public void eventImageTransferAfterPhotoOperation(int opFuncIndex) {
        imageTransferDataHelper.eventImageTransferAfterPhotoOperation(opFuncIndex);
    }

    /**拍摄页面拍照并传到PC端*/
    public void eventImageTransferUploadInPhoto(float transferTime, boolean touchPosition, String transferType, List<String> picNameList) {
        // The picNameList reference is passed on rather than a copy. If the helper keeps it, later
        // changes the caller makes to the list are visible there.
        imageTransferDataHelper.eventImageTransferUploadInPhoto(transferTime, touchPosition, transferType, picNameList);
    }

    /**图片编辑*/
    public void eventImageTransferImageEditInPhoto(int opFuncIndex, int opResult,String picName) {
        imageTransferDataHelper.eventImageTransferImageEditInPhoto(opFuncIndex, opResult, picName);
    }

    /**图片编辑操作*/
    public void eventImageTransferImageEditOperate(int opFuncIndex, int opResult,String picName) {
        imageTransferDataHelper.eventImageTransferImageEditOperate(opFuncIndex, opResult, picName);
    }

    /**图片裁剪操作*/
    public void eventImageTransferImageCropOperate(double areaIndex, int opResult, int touchPosition, String picName) {
        // areaIndex is a double, the only double parameter in this class.
        imageTransferDataHelper.eventImageTransferImageCropOperate(areaIndex, opResult, touchPosition, picName);
    }

    /**进入预览结果页*/
    public void eventImageTransferInterPreview(int previewFrom) {
        imageTransferDataHelper.eventImageTransferInterPreview(previewFrom);
    }

    /**退出预览结果页*/
    public void eventImageTransferExitPreview(List<String> picNameList) {
        // Leaving preview reports only the list of picture names.
        imageTransferDataHelper.eventImageTransferExitPreview(picNameList);
    }

    /**预览页修改图片*/
    public void eventImageTransferPreviewEdit(int opFuncIndex, int opResult, int touchPosition, String picName) {
        imageTransferDataHelper.eventImageTransferPreviewEdit(opFuncIndex, opResult, touchPosition, picName);
    }

    /**预览页上传图片*/
    public void eventImageTransferUploadInPreview(float transferTime, boolean isTransfered, boolean touchPosition, String transferType,List<String> picNameList) {
        // isTransfered, touchPosition and the list are forwarded unchanged. transferTime is a
        // float.
        imageTransferDataHelper.eventImageTransferUploadInPreview(transferTime, isTransfered, touchPosition, transferType, picNameList);
    }

    /**选择图片*/
    public void eventImageTransferImageChoose(int chooseCount, int opFuncIndex,String picName, boolean touchPosition) {
        imageTransferDataHelper.eventImageTransferImageChoose(chooseCount, opFuncIndex, picName, touchPosition);
    }

    /**查看图片*/
    public void eventImageTransferCheckPic(int chooseCount, int opFuncIndex,String picName) {
        imageTransferDataHelper.eventImageTransferCheckPic(chooseCount, opFuncIndex, picName);
    }

    /**查看图片操作*/
    public void eventImageTransferCheckPicOperate(boolean isChecked, int touchPosition, int chooseCount, int opFuncIndex, String picName) {
        // touchPosition is an int here but a boolean in the upload events, so the same name has
        // two types in this group.
        imageTransferDataHelper.eventImageTransferCheckPicOperate(isChecked, touchPosition, chooseCount, opFuncIndex, picName);
    }

    /**查看图片页上传图片*/
    public void eventImageTransferUploadInCheckPicture(float transferTime, boolean isTransfered, boolean touchPosition, boolean isChecked, String transferType, List<String> picNameList) {
        // Six values are forwarded, three of them booleans in a row. Their order at the call site
        // is not checked by type.
        imageTransferDataHelper.eventImageTransferUploadInCheckPicture(transferTime, isTransfered, touchPosition, isChecked, transferType, picNameList);
    }

    /**删除图片*/
    public void eventImageTransferDeleteImage(int chooseCount, String picName) {
        imageTransferDataHelper.eventImageTransferDeleteImage(chooseCount, picName);
    }

    /** 浏览器界面：同时上传图片给其他终端*/
    public void eventImageTransferUploadImageInBrower(float transferTime, boolean isTransfered, boolean touchPosition, String transferType, List<String> picNameList) {
        imageTransferDataHelper.eventImageTransferUploadImageInBrower(transferTime, isTransfered, touchPosition, transferType, picNameList);
    }

    /***浏览器界面：退出互动窗口*/
    public void eventImageTransferExitShow(List<String> picNameList, int filterType) {
        imageTransferDataHelper.eventImageTransferExitShow(picNameList, filterType);
    }

    /**图片顺序调整*/
    public void eventImageTransferPicSequenceChange(int chooseCount, int totalCount, boolean isTransfered, int reason) {
        // reason is an int code passed next to the chosen and total counts.
        imageTransferDataHelper.eventImageTransferPicSequenceChange(chooseCount, totalCount, isTransfered, reason);
    }

    /**工具设置*/
    public void eventImageTransferToolSetup(int operation, List<String> picNameList, int result) {
        imageTransferDataHelper.eventImageTransferToolSetup(operation, picNameList, result);
    }

    /**获奖当前页操作*/
    public void eventImageTransferMedalsOperation(int operation, int grid, int chooseCount, int result, String type) {
        imageTransferDataHelper.eventImageTransferMedalsOperation(operation, grid, chooseCount, result, type);
    }

    /**退出获奖图片弹窗*/
    public void eventImageTransferExitMedals(int totalCount, int chooseCount, String medalAwardResult, List<String> picNameList) {
        // medalAwardResult is a String, while the other values are counts and a name list.
        imageTransferDataHelper.eventImageTransferExitMedals(totalCount, chooseCount, medalAwardResult, picNameList);
    }

    /**进入笔刷**/
    public void eventImageTransferEditBrush(int operation, int grid, int result, int chooseCount, int totalCount, List<String> picNameList) {
        // Entering the brush from image transfer carries the operation, grid, result and both
        // counts, plus the name list.
        imageTransferDataHelper.eventImageTransferEditBrush(operation, grid, result, chooseCount, totalCount, picNameList);
    }

    /**退出笔刷**/
    public void eventImageTransferExitBrush(int chooseCount, List<String> picNameList, int totalCount) {
        imageTransferDataHelper.eventImageTransferExitBrush(chooseCount, picNameList, totalCount);
    }

    /**激光笔**/
    public void eventImageTransferUseLaser(int chooseCount, List<String> picNameList) {
        imageTransferDataHelper.eventImageTransferUseLaser(chooseCount, picNameList);
    }

    /**退出激光笔**/
    public void eventImageTransferExitLaser(int chooseCount, List<String> picNameList) {
        imageTransferDataHelper.eventImageTransferExitLaser(chooseCount, picNameList);
    }

    /**使用聚光灯**/
    public void eventImageTransferUseSpotlight(int chooseCount, int result, int type, List<String> picNameList) {
        // Spotlight use carries an int type next to the result, unlike the exit event below.
        imageTransferDataHelper.eventImageTransferUseSpotlight(chooseCount, result, type, picNameList);
    }

    /**退出聚光灯**/
    public void eventImageTransferExitSpotlight(int chooseCount, List<String> picNameList) {
        imageTransferDataHelper.eventImageTransferExitSpotlight(chooseCount, picNameList);
    }

    /**查看单张图片**/
    public void eventImageTransferCheckSingleImage(int pictureCount, int sourse, int index) {
        // The index of the viewed picture is forwarded together with the count and the sourse
        // code.
        imageTransferDataHelper.eventImageTransferCheckSingleImage(pictureCount, sourse, index);
    }

    /**退出查看单张图片**/
    public void eventImageTransferExitSingleImage(int pictureCount, int sourse, String picName) {
        // The exit event carries the picture name instead of the index.
        imageTransferDataHelper.eventImageTransferExitSingleImage(pictureCount, sourse, picName);
    }

    /**翻页**/
    public void eventImageTransferPageTurning(int operation, int totalCount, int grid, int chooseCount) {
        imageTransferDataHelper.eventImageTransferPageTurning(operation, totalCount, grid, chooseCount);
    }

    /**单图页工具设置**/
    public void eventImageTransferCheckSingleToolSetup(int operation, int chooseCount, List<String> picNameList, int totalCount) {
        imageTransferDataHelper.eventImageTransferCheckSingleToolSetup(operation, chooseCount, picNameList, totalCount);
    }

    /*插入图片*/
    public void eventImageTransferInsertImage(float reTime, boolean touchPosition, boolean close, boolean chooseImage, int chooseCount, String transferType, List<String> picNameList) {
        // The insert variant takes chooseCount, and the upload variant below takes a FUNC_PAGE
        // source instead.
        imageTransferDataHelper.eventImageTransferInsertImage(reTime, touchPosition, close, chooseImage, chooseCount, transferType, picNameList);
    }

    /*上传图片*/
    public void eventImageTransferUploadImage(Variable.FUNC_PAGE source, float reTime, boolean touchPosition, boolean close, boolean chooseImage, String transferType, List<String> picNameList) {
        // This is the only method that receives a Variable.FUNC_PAGE source. It is forwarded
        // unchanged with the same timing and flag values as the insert event.
        imageTransferDataHelper.eventImageTransferUploadImage(source, reTime, touchPosition, close, chooseImage, transferType, picNameList);
    }

    /*************************************枚举**************************************/
    public enum OperateFrom {
        NONE("none"),//无来源
        HOME("home"),//首页
        MINE("mine"),//个人中心
        ENTRY_BEFORE_PALY("entry_before_play"),//播放前选择界面
        ENTRY_AFTER_PLAY("entry_after_play");//ppt播放页面
        /**
         * Set once per constant in the constructor and not changed anywhere in this class.
         */
        private String value;
        OperateFrom(String value) {
            this.value = value;
        }

        /**
         * Returns the string given to the constant; for example ENTRY_AFTER_PLAY gives
         * "entry_after_play".
         */
        public String getValue() {
            return value;
        }
    }
}
