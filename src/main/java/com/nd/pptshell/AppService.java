/*
 * Runs the phone side of the link to a PC and keeps file-transfer state in step with it. A
 * StartLinkEvent, either posted from onStartCommand or received as a sticky event, leads to
 * startLink. startLink builds an ordered list of candidate connections from the version probe, and
 * tryAutoLinkToPc works through that list one candidate at a time. The shared connect callback
 * either finishes the run or moves on to the next candidate. The same EventBus subscriber updates
 * the static TransferFileManager and TransferFileUtil from transfer events and writes statistics.
 * A broadcast receiver turns connectivity and Bluetooth changes into flags and events.
 */
package com.nd.pptshell;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.pptshell.adhoc.AdhocManager;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.adhoc.dispatch.AdhocDispatchManager;
import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.commonsdk.utils.ServiceNotificationUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ConnectionInspectEvent;
import com.nd.pptshell.event.CreateLinkingEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FileResumeReceiveExistEvent;
import com.nd.pptshell.event.FileTransferCancelEvent;
import com.nd.pptshell.event.FileTransferEnd;
import com.nd.pptshell.event.FileTransferUpProgressEvent;
import com.nd.pptshell.event.ImageTransferUploadStateEvent;
import com.nd.pptshell.event.IntoBackEvent;
import com.nd.pptshell.event.IntoFrontEvent;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.ReconnectEvent;
import com.nd.pptshell.event.RemotePCInfoEvent;
import com.nd.pptshell.event.RenameLinkEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.event.SwitchEvnEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.UserSavePowerEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.fileintertransmission.adhoc.PPTECIFastFileHelper;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.common.TransferFileManager;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ConnectLinkHelper;
import com.nd.pptshell.localeconfig.LocaleUtils;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionInspectController;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.VersionSync;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;
import com.nd.pptshell.tools.transferppt.model.TransferFileUtil;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConnectLogUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.HttpUtils;
import com.nd.pptshell.util.IpUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.SavePowerUtil;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 进行ppt的连接
 */
public class AppService extends Service {
    /**
     * Log tag for this class; the connection-flow logs in startLink use a separate tag.
     */
    private static final String TAG = "AppService";
    /**
     * 开始连接
     */
    public static final String IS_START_LINKING = "IS_START_LINKING";
    /**
     * 连接的方式
     */
    public static final String LINK_CONNECT_TYPE = "LINK_CONNECT_TYPE";
    /**
     * Static, so the static getters below can serve it even when no service instance exists;
     * onCreate replaces it with a new instance on each create.
     */
    private static TransferFileUtil mTransferFileUtil;
    /**
     * Static and lazily rebuilt by getTransferFileManager; onDestroy stops its thread and sets it
     * to null, so the next call makes a fresh manager.
     */
    private static TransferFileManager transferFileManager;
    /**
     * Start time of the most recent common-file download; set only by a STATE_START
     * TransferFileEvent and read when any later download statistic is sent.
     */
    private long downdloadBeginTime;
    /**
     * Created lazily in checkNeedRenameCurrentLink and kept for the life of the service.
     */
    private ConnectLinkHelper mConnectLinkHelper;
    /**
     * Handler bound to the thread that ran onCreate, which is the main thread for a service.
     */
    private Handler handler;
    private MyBroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * isLinking is true from startLink until the run ends in success, in failure, or with an
     * exception, and it blocks a second concurrent run; isBluetooth is only ever cleared, in the
     * Bluetooth STATE_ON branch.
     */
    private boolean isBluetooth, isLinking = false;
    // 连接方式列表
    private List<Connection> linkWayList = new LinkedList<>();

    /**
     * A single worker thread, so checkNetwork probes run one after another and never block the
     * main thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 当前的连接方式
     */
    private StartLinkEvent.LinkType mCurrentLinkType;

    /**
     * Public no-argument constructor that the Android framework needs in order to create the
     * service.
     */
    public AppService() {
    }

    /**
     * Created in onCreate and released in onDestroy; the event handlers check it for null, because
     * events can arrive outside that window.
     */
    private SavePowerUtil savePowerUtil;

    /**
     * The service is started, not bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The language is applied first, so strings that later steps load through getString use
        // the chosen locale.
        SwitchLanguageUtil.changeLanguage(this);
        Log.i(TAG, "onCreate");
        // Registration happens before checkSavePowerMode posts UserSavePowerEvent, because this
        // service is the subscriber that handles that event; posting earlier would drop it.
        EventBus.getDefault().register(this);
        receiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // A connectivity receiver registered this way gets the current network state at once;
        // MyBroadcastReceiver uses its isFirstChangeNetwork flag to tell that first delivery apart
        // from later ones.
        registerReceiver(receiver, filter);

        handler = new Handler();
        StatisticalUtil.getInstance().add(new StatisticaInfo(1000));

        // The display-option flag is loaded on a later main-loop pass rather than inline, so it is
        // set just after onCreate returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkDisplayOptionsSet();
            }
        });

        mTransferFileUtil = new TransferFileUtil();
        transferFileManager = new TransferFileManager();
        // The persisted transfer records are read on an RxJava io worker, so the static manager's
        // status map is filled in after onCreate returns.
        updateTransferFileStatus();
        // isAlive is set before the service publishes itself to App, so any code that reaches the
        // service through App sees it as alive.
        isAlive = true;
        App.getApp().setAppService(this);
        // Save-power mode lives as long as the link service; a mode the user left on is turned on again.
        savePowerUtil = new SavePowerUtil(this);
        // Must run after savePowerUtil exists; the UserSavePowerEvent handler returns early while
        // the field is null.
        checkSavePowerMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Cleared first, so code that holds the instance through App stops treating it as live
        // while teardown runs.
        isAlive = false;
        App.getApp().setAppService(null);
        if (savePowerUtil != null) {
            savePowerUtil.release();
            savePowerUtil = null;
        }
        // Unregistering before the disconnect below means this service handles none of the events
        // the disconnect may post.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        // The old candidate list is dropped by replacing it rather than clearing it, so a list
        // still held elsewhere is not emptied.
        linkWayList = new LinkedList<>();
        GlobalParams.disconnectConnection(true);

        // Only the worker thread is stopped; the static field keeps the same instance, and
        // getTransferFileUtil will keep returning it.
        if (mTransferFileUtil != null) {
            mTransferFileUtil.exitThread();
        }

        // shutdown lets a network probe that is already queued finish, but accepts no new one.
        executorService.shutdown();

        if (transferFileManager != null) {
            transferFileManager.exitThread();
            transferFileManager = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The service notification is posted on every start command, whether or not a link is
        // requested.
        ServiceNotificationUtils.makeServiceNotification(this);
        if (null != intent) {
            if (intent.getBooleanExtra(IS_START_LINKING, false)) {
                // When the extra is absent, the link type defaults to QUICK_CONNECT.
                int value = intent.getIntExtra(LINK_CONNECT_TYPE, StartLinkEvent.LinkType.QUICK_CONNECT.getValue());
                EventBus.getDefault().post(new StartLinkEvent(StartLinkEvent.parseValue(value)));
            }
        }

        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    /**
     * 检测省电模式是否启用
     */
    private void checkSavePowerMode() {
        // Reads the stored user choice, which defaults to off; only an enabled choice posts an
        // event, so a stored off never sends a disable event at startup.
        boolean enableSavePower = PreferenceUtil.getValue(this, "enableSavePowerOptions", false);
        if (enableSavePower) {
            EventBus.getDefault().post(new UserSavePowerEvent(true));
        }
    }

    /**
     * 检测播放设置是否开启
     */
    private void checkDisplayOptionsSet() {
        // Overwrites a global flag that other code reads; the default is false when the preference
        // was never saved.
        ConstantUtils.DISPLAY_OPTIONS_ENABLE = PreferenceUtil.getValue(this, "enableDisplayOptions", false);
        Log.i(TAG, "AppService DISPLAY_OPTIONS_ENABLE " + ConstantUtils.DISPLAY_OPTIONS_ENABLE);
    }

    /**
     * Sticky, so a StartLinkEvent posted before this service registered in onCreate, such as the
     * one from onStartCommand, is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StartLinkEvent event) {
        // The sticky event is removed at once, so a later subscriber or a re-registered service
        // does not start the same link a second time.
        EventBus.getDefault().removeStickyEvent(event);
        mCurrentLinkType = event.linkType;
        // Only scan links check for an environment mismatch with the PC's ConstantUtils.PC_EXT. If
        // a switch is needed, SwitchEvnEvent is posted and no link starts here.
        if (mCurrentLinkType != StartLinkEvent.LinkType.SCAN_CONNECT) {
            EventBus.getDefault().postSticky(new CreateLinkingEvent());
            startLink();
        } else {
            boolean isNeedSwitch = LocaleUtils.getInstance(getApplicationContext()).checkNeedSwitch(ConstantUtils.PC_EXT);

            if (isNeedSwitch) {
                Log.d("######", "检测到需要切换环境，PC对应环境：" + ConstantUtils.PC_EXT);
                EventBus.getDefault().postSticky(new SwitchEvnEvent());
            } else {
                EventBus.getDefault().postSticky(new CreateLinkingEvent());
                startLink();
            }
        }
    }

    /**
     * 开始连接
     */
    private void startLink() {
        // Marks the start of a link run in the connection log.
        Log.i("连接相关log", "--------------------------- 开始连接 ------------------------------");
        // The check and the set happen under one lock, so two StartLinkEvents cannot both pass;
        // the second one is logged with a stack trace and returns.
        synchronized (AppService.class) {
            if (isLinking) {
                Log.e(TAG, "开始连接失败，因为已经在连接中。", new Exception());
                return;
            } else {
                isLinking = true;
            }
        }

        // Logs the public IP for diagnosis before the candidate list is built.
        ConnectLogUtils.printPulibcIp();
        // Returns without connecting; the connection attempts start later, from the version
        // probe's callbacks.
        getLinkWayListRunnable();
    }

    /**
     * 对每种方式进行尝试连接
     */
    private void tryAutoLinkToPc() {

        // Each call tries exactly one candidate. The shared callback's onConnectFailure calls back
        // into this method, which walks the list from head to tail until a connection succeeds or
        // the list is empty.
        try {
            // 停止巡检
            ConnectionInspectController.stopInspect();

            if (linkWayList != null && linkWayList.size() > 0) {
                // remove(0) consumes the candidate, so a failed one is never retried within the
                // same run.
                Connection connection = linkWayList.remove(0);
                // Published before connect() so other code, such as startAdhocDispatch after
                // success, can read which connection is in use.
                GlobalParams.currentConnection = connection;
                connection.connect();
            } else {
                // The internet probe runs only when logging is switched on, as extra diagnosis
                // once every candidate has failed.
                if (PreferenceCache.getLogOpen(getApplicationContext())) {
                    // 检测网络链接
                    checkNetwork();
                }
                Log.e(TAG, "######已尝试所有连接方式，未能成功连接。");
                // The flag is cleared before the failure event is posted, so a subscriber that
                // reacts by starting a new link is not rejected.
                isLinking = false;
                // Sticky, so a screen that registers later still learns why the run failed; the
                // failure type is whatever the connection attempts left in GlobalParams.
                EventBus.getDefault().postSticky(new ConnectFailureEvent(mCurrentLinkType, GlobalParams.connectFailedType));
            }
        } catch (Exception e) {
            // An exception ends the linking run in failure.
            e.printStackTrace();
            Log.e(TAG, "tryAutoLinkToPc error:" + e.getMessage());
            // The flag is cleared here as well; otherwise every later startLink would be refused.
            isLinking = false;
            EventBus.getDefault().postSticky(new ConnectFailureEvent(mCurrentLinkType, GlobalParams.connectFailedType));
        }
    }

    /**
     * 获取连接方式列表
     */
    private void getLinkWayListRunnable() {
        // 连接错误类型
        GlobalParams.connectFailedType = ConnectFailedType.NONE;

        // One callback is shared by every candidate built for this run, which ties success and
        // failure back into this run's list.
        IConnection.ConnectCallback callback = new IConnection.ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // The flag is cleared before the follow-up steps, so the link counts as finished
                // even if one of them throws.
                isLinking = false;
                // ConstantUtils is reset for the new session before the sticky success event
                // reaches subscribers.
                ConstantUtils.init();
                EventBus.getDefault().postSticky(new ConnectSuccessEvent(mCurrentLinkType));

                // 重命名连接
                boolean isNeedRenameCurrentLink = checkNeedRenameCurrentLink();
                // RenameLinkEvent is posted only on the second recorded connection to a PC that
                // has no remark, as decided in checkNeedRenameCurrentLink.
                if (isNeedRenameCurrentLink) {
                    EventBus.getDefault().postSticky(new RenameLinkEvent());
                }

                Log.i("@@@@@", "onConnectSuccess");
                startAdhocDispatch();
                // A new session starts with the PPT marked as not playing, and subscribers are
                // told so.
                ConstantUtils.PPT_PLAY_STATUS = false;
                EventBus.getDefault().post(new PPTPlayStatusEvent(false, false));
                // Uploads left over from the previous session are failed or dequeued now that a
                // new link exists.
                updateUploadStatus();

                StatisticalUtil.getInstance().add(new StatisticaInfo(950));

                long operateEndTime = System.currentTimeMillis();
                int protocolVersion = GlobalParams.getProtoVersion().ordinal();
                // Retry and quick-connect statistics are each sent once per flagged attempt; the
                // flag is cleared afterwards so later successes are not counted again.
                if (ConstantUtils.isTryAgainConn) {
                    DataAnalysisHelper.getInstance().eventConnectionTryAgain(1, protocolVersion, ConstantUtils.operateBeginTime, operateEndTime);
                    ConstantUtils.isTryAgainConn = false;
                }

                if (ConstantUtils.isQuickConn) {

                    DataAnalysisHelper.getInstance().eventQuickConnect(
                            1, getString(R.string.diagnosis_connect_success), protocolVersion,
                            ConstantUtils.operateBeginTime, operateEndTime);
                    ConstantUtils.isQuickConn = false;
                }


            }

            @Override
            public void onConnectFailure() {
                Log.e(TAG, "onConnectFailure");
                // Waits 300 ms on whatever thread delivered the failure before trying the next
                // candidate.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    Log.e(TAG, "", e1);
                }
                // Continues the chain; once the list is empty, this call posts the
                // ConnectFailureEvent instead of connecting.
                tryAutoLinkToPc();
            }
        };

        // The probe uses both callbacks: onError also carries a successful result, wrapped in
        // GetInfoSuccessException, while onNext falls back to the full list of connections.
        VersionSync.getSupportProtoVersion(getPrivateIp())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The builder order sets the try order, because tryAutoLinkToPc takes
                        // candidates from the head of the list.
                        List<Connection.Builder> builders = new ArrayList<>();
                        List<Connection> connections = new LinkedList<>();
                        // A probe that found the PC names its preferred type. For INTERNET, the
                        // order is LAN candidates (only on Wi-Fi), then Bluetooth, then the probed
                        // internet builder last.
                        if (e instanceof VersionSync.GetInfoSuccessException) {
                            VersionSync.GetInfoSuccessException successException = (VersionSync.GetInfoSuccessException) e;
                            Connection.Builder builder = successException.builder;
                            if (builder.connectionType == ConnectionType.INTERNET) {
                                // Wi-Fi可用
                                if (NetworkUtils.isWifiConnected(App.context())) {
                                    // 添加局域网连接方式
                                    builders.addAll(VersionSync.getAllLanConnection(AppService.getPrivateIp(), builder.protoVersion));
                                }
                                // 添加蓝牙连接方式
                                builders.addAll(VersionSync.getBluetoohConnections());
                                // 最后尝试公网
                                builders.add(builder);
                            } else if (builder.connectionType == ConnectionType.LAN) {
                                // 局域网先尝试
                                builders.add(builder);
                                // For a LAN result, the order is the probed LAN builder first,
                                // then Bluetooth, then one internet builder that uses the same
                                // protocol version.
                                builders.addAll(VersionSync.getBluetoohConnections());
                                builders.add(VersionSync.getInternetConnection(builder.protoVersion));
                            }


                        } else if (e instanceof RuntimeException) {
                            // Any other RuntimeException falls back to every connection for the
                            // private IPs.
                            builders = VersionSync.getAllConnection(AppService.getPrivateIp());
                        } else {
                            // A Throwable that is not a RuntimeException leaves the list empty, so
                            // the next tryAutoLinkToPc call reports failure at once.
                            Log.e(TAG, "", e);
                        }
                        // Logs the chosen builder order before the connections are created.
                        Log.i(TAG, Arrays.toString(builders.toArray()));

                        // Every builder gets the shared callback before create(); builders whose
                        // create() returns null are skipped, so the list may be shorter than the
                        // builder list.
                        for (Connection.Builder builder : builders) {
                            builder.connectCallback(callback);
                            Connection connection = builder.create();
                            if (connection != null) {
                                connections.add(connection);
                            }
                        }
                        // The field is replaced rather than filled in, so the list a run consumes
                        // is always the one built for that run.
                        linkWayList = connections;
                        tryAutoLinkToPc();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Uses the same full list as the RuntimeException fallback in onError.
                        List<Connection.Builder> builders = VersionSync.getAllConnection(AppService.getPrivateIp());
                        List<Connection> connections = new LinkedList<>();
                        Log.i(TAG, Arrays.toString(builders.toArray()));
                        for (Connection.Builder builder : builders) {
                            builder.connectCallback(callback);
                            Connection connection = builder.create();
                            if (connection != null) {
                                connections.add(connection);
                            }
                        }
                        // Replaces the candidate list for this run and starts the first attempt at
                        // once.
                        linkWayList = connections;
                        tryAutoLinkToPc();
                    }
                });
    }

    /**
     * 检测是否需要重命名当前连接
     */
    private boolean checkNeedRenameCurrentLink() {
        // Reconnects never prompt and never bump the count; for other link types the count is
        // increased on every success.
        boolean isNeedRenameCurrentLink = false;
        if (mCurrentLinkType != StartLinkEvent.LinkType.RE_CONNECT) {
            if (mConnectLinkHelper == null) {
                mConnectLinkHelper = new ConnectLinkHelper();
            }
            // The link record is looked up by the PC's ID first, and the current link record is
            // used when there is no match.
            LinkInfo curLinkInfo = LinkInfoDaoUtil.getLinkInfoById(ConstantUtils.PC_ID);
            if (curLinkInfo == null) {
                curLinkInfo = LinkInfoDaoUtil.getCurrentLinkInfo();
            }

            // A missing count is treated as 0. Example: a stored count of 1 with an empty remark
            // prompts for a name and saves 2; the next success reads 2, so it does not prompt
            // again.
            Integer connectTimes = curLinkInfo.getConnectTimes();
            if (connectTimes == null) {
                connectTimes = 0;
            }

            if (connectTimes == 1 && TextUtils.isEmpty(curLinkInfo.getPcRemark())) {
                // 为首次连接，弹出连接命名Dialog
                isNeedRenameCurrentLink = true;
            }

            curLinkInfo.setConnectTimes(connectTimes + 1);
            // The increased count is written back through insertLinkInfo.
            LinkInfoDaoUtil.insertLinkInfo(curLinkInfo);
        }

        return isNeedRenameCurrentLink;
    }

    /**
     * 启动协同通讯
     */
    private void startAdhocDispatch() {
        // With no connection, the type stays NONE and the host stays null, so the dispatcher is
        // still configured, but without a PC host.
        ConnectionType type = ConnectionType.NONE;
        String pcHost = null;
        Connection connection = GlobalParams.getConnection();
        if (connection != null) {
            type = connection.getConnectionType();
        }
        if (connection != null) {
            pcHost = connection.getLanIp();
        }
        String uniqueId = CommonUtils.getInstallationId();
        AdhocConst.pcHost = pcHost;
        AdhocConst.deviceUniqueId = uniqueId;
        // The type is passed by its ordinal, so reordering ConnectionType changes the value that
        // AdhocConnectType.parse receives.
        AdhocConst.connectType = AdhocConnectType.parse(type.ordinal());
        AdhocConst.eciTransferRecievePath = FilePathUtils.TRANSFER_FILE_RECV_PATH;
        // The dispatcher starts before join(), so it is already running when the device joins.
        AdhocDispatchManager.getInstance().start();
        try {
            // join() is called only when an adhoc binding exists; a RemoteException is logged and
            // the link stays up.
            if (AdhocManager.getInstance().getAdhoc() != null) {
                AdhocManager.getInstance().getAdhoc().join();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将未完成的上传任务置为失败
     */
    private void updateUploadStatus() {

        // Runs after a new link: the live status map of the upload helper is walked in place.
        Map<String, TransferStatus> mapStatus = mTransferFileUtil.getMapStatus();
        Iterator<Map.Entry<String, TransferStatus>> iter = mapStatus.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, TransferStatus> entry = iter.next();
            // Uploads that were in progress are marked failed. Waiting ones, whether for their
            // turn (WAIT) or for the PC (WAITPC), are also taken off the upload queue before being
            // failed; all other states stay as they are.
            if (entry.getValue().equals(TransferStatus.TRANSFERING)) {
                mTransferFileUtil.setFailNotify(entry.getKey());
            } else if (entry.getValue().equals(TransferStatus.WAIT) || entry.getValue().equals(TransferStatus.WAITPC)) {
                //删除队列中的文件，重新写入文件。
                mTransferFileUtil.removeUploadQueen(entry.getKey());
                mTransferFileUtil.setFailNotify(entry.getKey());
            }
        }
    }

    /**
     * Rebuilds the manager's status map from stored records on an RxJava io worker, so database
     * reads stay off the main thread.
     */
    private void updateTransferFileStatus() {
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                try {
                    List<TransferRecordInfo> mTransferRecordInfos = TransferRecordDaoUtil.getTransferRecordInfoList();
                    Map<Long, TransferStatus> map = new ConcurrentHashMap<>();
                    for (TransferRecordInfo info : mTransferRecordInfos) {
                        // Records that were transferring or waiting when the app last stopped
                        // cannot still be running, so they are reported as failed before the map
                        // is filled.
                        if (info.getTTransferState() == (TransferStatus.TRANSFERING.ordinal()) || info.getTTransferState() == (TransferStatus.WAIT.ordinal())) {
                            transferFileManager.setFailNotify(info.getTTaskId());
                        }
                        // The stored state is used as an index into TransferStatus.values(). A
                        // state outside the enum range throws, and the catch below then stops the
                        // whole pass, so setMapStatus is never called.
                        map.put(info.getTTaskId(), TransferStatus.values()[info.getTTransferState()]);
                    }
                    // The map is installed only after every record has been read.
                    transferFileManager.setMapStatus(map);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 保存连接信息
     */
    private void saveLinkInfo() {
        // Marks the current link record as visible through a new helper; there is no callback.
        new ConnectLinkHelper().setLinkInfoVisibility(LinkInfoDaoUtil.getCurrentLinkInfo(), true, null);
    }

    private void checkNetwork() {
        // The blocking HTTP check runs on the single worker thread, so the main thread never waits
        // for it.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The result is only logged; it does not change the link state or the failure
                // event.
                boolean isOk = HttpUtils.isConnect("http://www.baidu.com/s?wd=android&rn=1");
                if (isOk) {
                    Log.i(TAG, "访问百度正常");
                } else {
                    Log.i(TAG, "访问百度失败");
                }
            }
        });
    }

    /**
     * 进入后台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntoBackEvent event) {
        // On Android O and later, the notification is posted again only while a PC link is up;
        // when not linked, going to the background changes nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (GlobalParams.isConnected()) {
                ServiceNotificationUtils.makeServiceNotification(this);
            }
        }
        // Reports the switch to the background and tells the power saver.
        DataAnalysisHelper.getInstance().eventSwitchBackground(true);
        if (savePowerUtil != null) {
            savePowerUtil.onIntoBack();
        }
    }

    /**
     * 进入前台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntoFrontEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, returning to the front removes the foreground notification,
            // together with its display.
            stopForeground(true);
        }
        // Reports the switch to the front and tells the power saver.
        DataAnalysisHelper.getInstance().eventSwitchBackground(false);
        if (savePowerUtil != null) {
            savePowerUtil.onIntoFront();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserSavePowerEvent event) {
        // Events that arrive before onCreate creates the power saver, or after onDestroy, are
        // ignored.
        if (savePowerUtil == null) {
            return;
        }
        // The event flag picks between enabling and disabling the user's power-saving mode.
        if (event.getSavePower()) {
            savePowerUtil.onUserPowerEnable();
        } else {
            savePowerUtil.onUserPowerDisable();
        }
    }

    /**
     * 生成保存连接的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemotePCInfoEvent event) {
        // Removes the event in case it was posted sticky, so the link info is saved only once per
        // event.
        EventBus.getDefault().removeStickyEvent(event);
        saveLinkInfo();
    }

    /**
     * 更新文件接收大小
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeReceiveExistEvent event) {
        // Handles a file the PC offers that already exists on the phone.
        Log.i(TAG, "FileResumeReceiveExistEvent.fileName" + event.fileToPc.getFile_name());
        // When the file exists, nothing is downloaded: a finished download record is made from the
        // local file's current size, the task is marked successful, and both badge counters go up
        // by one.
        if (event.isExist) {
            Constant.isStopTransfer = false;
            // The path is made by joining the receive folder and the PC's file name, so the folder
            // path has to end with a separator.
            File receivedFile = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH + event.fileToPc.getFile_name());
            TransferRecordInfo mTransferRecordInfo =
                    FileTransferUtil.createDownloadFileBean(
                            event.fileToPc.getTask_id(), "", event.fileToPc.getFile_CRC(), event.fileToPc.getFile_name(),
                            receivedFile.getAbsolutePath(), (long) FileSizeUtil.getFilesSize(receivedFile.getAbsolutePath()),
                            true);
            FileTransferUtil.insertDownloadRecord(mTransferRecordInfo);
            getTransferFileManager().setSuccessNotify(event.fileToPc.getTask_id());
            FileTransferUtil.saveBubbleTipsNumber(this, FileTransferUtil.getBubbleTipsNumber(this) + 1);
            FileTransferUtil.saveMenuTipsNumber(this, FileTransferUtil.getMenuTipsNumber(this) + 1);
        }

    }

    /**
     * 更新文件上传进度
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferUpProgressEvent event) {
        Log.i(TAG, "FileTransferUpProgressEvent filename: " + event.fileName + " progressCss: " + event.progressCss);
        // Progress that arrives while no PC is linked fails the task, but the progress value is
        // still stored.
        if (!GlobalParams.isConnected()) {
            getTransferFileManager().setFailNotify(event.taskId);
        }

        ConstantUtils.uplaodProgress = event.progressCss;
    }

    /**
     * 更新文件传输状态
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(TransferFileEvent event) {
        // Events without a file entry are logged and dropped before any state is touched.
        if (event.fileEntry == null) {
            Log.e(TAG, "AppService TransferFileEvent FileEntry is Null");
            return;
        }
        Log.i(TAG, "TransferFileEvent task_id : " + event.fileEntry.task_id + " filename: " + event.fileEntry.fileName + " event.state: " + event.state);
        // Only common files update the manager; PPT files fall through to the statistics block
        // below.
        if (PPTShellFileType.parseInt(event.fileEntry.fileType) == PPTShellFileType.FILE_TYPE_COMMON_FILE) {
            //选择文件之后的状态
            if (GlobalParams.isConnected()) {
                // STATE_START records the start time and adds a download record only if the task
                // ID has none. A resumed task therefore keeps its first record but is still set to
                // transferring.
                if (event.state == TransferFileEvent.STATE_START) {
                    downdloadBeginTime = System.currentTimeMillis();
                    Constant.isStopTransfer = false;
                    TransferRecordInfo mInfo = TransferRecordDaoUtil.getTransferRecordByTaskId(event.fileEntry.task_id);
                    if (mInfo == null) {
                        FileTransferUtil.insertDownloadRecord(
                                FileTransferUtil.createDownloadFileBean(event.fileEntry.task_id, event.fileEntry.dentryId, event.fileEntry.crc,
                                        event.fileEntry.fileName, event.fileEntry.filePath, event.fileEntry.filelength, event.isDirect));
                    }
                    getTransferFileManager().setTransferNotify(event.fileEntry.task_id);
                } else if (event.state == TransferFileEvent.STATE_DATE) {

                } else if (event.state == TransferFileEvent.STATE_STOP) {
                    // STATE_STOP means the download finished, so the task is marked successful and
                    // both badge counters go up by one; STATE_DATE needs no handling.
                    getTransferFileManager().setSuccessNotify(event.fileEntry.task_id);
                    FileTransferUtil.saveBubbleTipsNumber(this, FileTransferUtil.getBubbleTipsNumber(this) + 1);
                    FileTransferUtil.saveMenuTipsNumber(this, FileTransferUtil.getMenuTipsNumber(this) + 1);
                }
            } else {
                // Any common-file event while no PC is linked fails the task, whatever its state.
                getTransferFileManager().setFailNotify(event.fileEntry.task_id);
            }
        }

        // Statistics cover common and PPT files. A finished download while linked reports state 1;
        // any event while not linked reports state 2. The start time is the last common-file
        // START, or 0 if there has been none.
        if (PPTShellFileType.parseInt(event.fileEntry.fileType) == PPTShellFileType.FILE_TYPE_COMMON_FILE ||
                PPTShellFileType.parseInt(event.fileEntry.fileType) == PPTShellFileType.FILE_TYPE_PPT_FILE) {
            if (GlobalParams.isConnected()) {
                if (event.state == TransferFileEvent.STATE_STOP) {
                    long downloadEndTime = System.currentTimeMillis();
                    eventDownloadFile(event.fileEntry.fileName, FileUtils.getFileExtension(event.fileEntry.fileName),
                            1, downdloadBeginTime, downloadEndTime);
                }
            } else {
                long downloadEndTime = System.currentTimeMillis();
                eventDownloadFile(event.fileEntry.fileName, FileUtils.getFileExtension(event.fileEntry.fileName),
                        2, downdloadBeginTime, downloadEndTime);
            }
        }
    }

    /**
     * 更新文件传送状态
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferEnd event) {
        Log.i(TAG, "FileTransferEnd filename: " + event.fileName + " isCSS: " + event.isCSS + " isSuccess: " + event.isSuccess);

        // Sticky, but removed on first handling, so a transfer end is processed only once.
        EventBus.getDefault().removeStickyEvent(event);
        // In the isCSS path, success only means the upload reached the intermediate step, so the
        // task moves to waiting for the PC (WAITPC) and no statistic is sent yet.
        if (event.isCSS) {
            if (event.isSuccess) {
                getTransferFileManager().setWaitPcNotify(event.taskId);
            } else {
                // Failure in the isCSS path is reported with state 2 and its own tip.
                getTransferFileManager().setFailNotify(event.taskId);
                long uplaodEndTime = System.currentTimeMillis();
                eventUploadFile(event.taskId, event.fileName, FileUtils.getFileExtension(event.fileName),
                        getString(R.string.collect_upload_fail_by_cs), 2,
                        2, ConstantUtils.uplaoadBeginTime, uplaodEndTime);
            }
        } else {
            // Outside the isCSS path, the result is final: success reports state 1, failure state
            // 2, and both use the shared upload start time.
            if (event.isSuccess) {
                getTransferFileManager().setSuccessNotify(event.taskId);
                long uplaodEndTime = System.currentTimeMillis();
                eventUploadFile(event.taskId, event.fileName, FileUtils.getFileExtension(event.fileName),
                        getString(R.string.collect_upload_sucess), 1, 2,
                        ConstantUtils.uplaoadBeginTime, uplaodEndTime);
            } else {
                getTransferFileManager().setFailNotify(event.taskId);
                long uplaodEndTime = System.currentTimeMillis();
                eventUploadFile(event.taskId, event.fileName, FileUtils.getFileExtension(event.fileName),
                        getString(R.string.collect_upload_fail), 2, 2,
                        ConstantUtils.uplaoadBeginTime, uplaodEndTime);
            }
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferCancelEvent event) {
        // A cancel for a task ID with no stored record is ignored.
        TransferRecordInfo record = TransferRecordDaoUtil.getTransferRecordByTaskId(event.taskId);
        if (record != null) {

            // The file check only logs; the file is not deleted here.
            if (!TextUtils.isEmpty(record.getTFilePath())) {
                File file = new File(record.getTFilePath());
                if (file.exists()) {
                    Log.d("@@@@@", "File Cancel File Exists:---" + file.getAbsolutePath());
                }
            }
            // The record is handed to the manager, which cancels the upload.
            getTransferFileManager().uploadCancel(record);
        }
    }

    /**
     * 网络状态的变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStateChangeEvent event) {
        // Any network change, including the first broadcast after registration, sets the global
        // stop flag and cancels every transfer.
        Constant.isStopTransfer = true;
        getTransferFileManager().cancelAllTransferFile();
    }

    /**
     * 接收手机断开连接的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        Log.w(TAG, "断开连接");
        // Tears down the transfers and adhoc state, then clears the sticky event.
        disConnect();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveDisconnectByPcEvent event) {
        Log.w(TAG, "PC主动断开连接");
        disConnect();
    }

    /**
     * 断开连接
     */
    private void disConnect() {
        // 取消所有传输中的任务
        getTransferFileManager().cancelAllTransferFile();

        // Fast ECI transfers are cancelled in addition to the manager's transfers.
        PPTECIFastFileHelper.getInstance().cancelFastTransfer();

        // The turn ID is cleared in the manager and in the adhoc binding before leaving. This
        // undoes the join from startAdhocDispatch; the link in GlobalParams is not touched.
        try {
            if(AdhocManager.getInstance().getAdhoc() != null){
                AdhocManager.getInstance().setTurnId("");
                AdhocManager.getInstance().getAdhoc().clearAddrsAndTurnid();
                AdhocManager.getInstance().getAdhoc().disJoin();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传完成，清除实例
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageTransferUploadStateEvent event) {
        // The top activity is held as a reference that can be empty, so both the holder and its
        // target are checked.
        if (App.getApp().getTopActivity() == null ||
                App.getApp().getTopActivity().get() == null) {
            return;
        }
        // The presenter is cleared only when the upload has finished and the main screen is on
        // top; any other state or screen keeps it.
        if (App.getApp().getTopActivity().get() instanceof MainNewActivity
                && event.uploadState == ImageTransferUploadStateEvent.UPLOAD_STATE.FINISH) {
            Log.d(TAG, "ImageTransferUploadStateEvent UPLOAD FINISH");
            ImageTransferPresenter.clearInstance(false);
        }

    }

    /**
     * Builds the IP byte list the version probe and connection builders use, with the Wi-Fi
     * subnet's IP first when one matches.
     */
    private static List<byte[]> getPrivateIp() {
        List<byte[]> privateIp = new ArrayList<>();
        if (ConstantUtils.PRIVATE_IP != null) {
            try {
                // Sorting rearranges the shared ConstantUtils.PRIVATE_IP array in place, so the
                // new order lasts after this call.
                sortIpBySegment();
                int len = ConstantUtils.PRIVATE_IP.length;
                for (int i = 0; i < len; i++) {
                    String ipstr = ConstantUtils.PRIVATE_IP[i];
                    // Empty or null entries are skipped, so the result can be shorter than the
                    // array, or empty.
                    if (!TextUtils.isEmpty(ipstr)) {
                        byte[] ip = IpUtils.ip2byte(ipstr);
                        privateIp.add(ip);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return privateIp;
    }

    /**
     * 将ip地址按照网段顺序排列，让同一网段的ip排在最前面，
     * 让wifi的ip优先进行局域网连接
     */
    private static String[] sortIpBySegment() {
        // With no Wi-Fi IP or mask, the array is left in its current order.
        String ip = WifiConditionUtils.getIp(App.context());
        String mask = WifiConditionUtils.getMask(App.context());
        if (ip != null && mask != null) {
            for (int i = 0; i < ConstantUtils.PRIVATE_IP.length; i++) {
                String ipObject = ConstantUtils.PRIVATE_IP[i];
                // Only the first entry in the phone's Wi-Fi subnet moves: if entry 2 matches,
                // entries 0 and 2 swap places and the rest keep their positions.
                if (ipObject != null && IpUtils.isIpInSameSegment(ip, ipObject, mask)) {
                    String temp = ConstantUtils.PRIVATE_IP[i];
                    ConstantUtils.PRIVATE_IP[i] = ConstantUtils.PRIVATE_IP[0];
                    ConstantUtils.PRIVATE_IP[0] = temp;
                    break;
                }
            }
        }
        // Returns the same array it sorted; getPrivateIp ignores this return value.
        return ConstantUtils.PRIVATE_IP;
    }

    /**
     * Set in onCreate and cleared in onDestroy; read through isAlive().
     */
    private boolean isAlive = false;

    /**
     * Tells whether this instance is between onCreate and onDestroy.
     */
    public boolean isAlive() {
        return this.isAlive;
    }


    /**
     * 获取文件传输的工具类
     */
    public static TransferFileUtil getTransferFileUtil() {
        // Lazy creation covers calls made before onCreate; the check is not synchronized.
        if (mTransferFileUtil == null) {
            mTransferFileUtil = new TransferFileUtil();
        }

        return mTransferFileUtil;
    }

    /**
     * 获取文件传送管理
     */
    public static TransferFileManager getTransferFileManager() {
        // After onDestroy has set the field to null, the next call creates a new manager.
        if (transferFileManager == null) {
            transferFileManager = new TransferFileManager();
        }
        return transferFileManager;
    }

    /**
     * 采集上传文件数据
     */
    private void eventUploadFile(long taskId, String fileName, String type, String tip, int operateState, int isTransmit, long beginTime, long endTime) {
        // An operate state of 1 counts as success for the per-task completion record; any other
        // value counts as failure.
        DataAnalysisHelper.getInstance().eventUploadFile(operateState, fileName, type, tip, isTransmit, beginTime, endTime);
        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventUploadFileComplete(taskId, operateState == 1, tip);
    }


    /**
     * 采集下载文件数据
     */
    private void eventDownloadFile(String fileName, String type, int operateState, long beginTime, long endTime) {
        // Sends the receive statistic; the operate state is 1 for a finished download and 2 when
        // no PC is linked.
        DataAnalysisHelper.getInstance().eventReceiveFile(operateState, fileName, type, beginTime, endTime);
    }

    private void firstUseFileTransferTaskSchedule() {
        // Posts a task-schedule update under a fixed task key.
        UserTaskBusinessFactory.getInstance().getTaskScheduleBusiness().postUserTaskSchedule("101ppt_fileTranfer", null);
    }

    /**
     * True while a link run is in progress, from startLink until success, failure, or an
     * exception.
     */
    public boolean isLinking() {
        return isLinking;
    }

    /**
     * The link type of the latest StartLinkEvent; it stays set after the run ends.
     */
    public StartLinkEvent.LinkType getCurrentLinkType() {
        return mCurrentLinkType;
    }

    // 监听网络与蓝牙状态广播
    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * True until the first connectivity broadcast has been handled. While true, the
         * network-switch toasts are suppressed, and the flag is also sent in
         * NetworkStateChangeEvent.
         */
        private boolean isFirstChangeNetwork = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG, "action = " + action);
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        Log.i(TAG, info.toString());
                    }
                    // EXTRA_NO_CONNECTIVITY decides first; without it, the network counts as
                    // available only if the NetworkInfo extra is present and CONNECTED.
                    boolean disconnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    if (disconnected) {
                        ConstantUtils.IS_NETWORK_AVAILABLE = false;
                    } else {
                        NetworkInfo.State state = info != null ? info.getState() : null;
                        // A connected network posts NetWorkConnectSuccessEvent before the
                        // availability flags are set.
                        if (info != null && state == NetworkInfo.State.CONNECTED) {
                            EventBus.getDefault().post(new NetWorkConnectSuccessEvent());
                            ConstantUtils.IS_NETWORK_AVAILABLE = true;
                            Log.w(TAG, "IS_NETWORK_AVAILABLE = true");
                            switch (info.getType()) {
                                case ConnectivityManager.TYPE_WIFI://Wifi
                                    ConstantUtils.IS_WIFI_AVAILABLE = true;
                                    // Shows a toast for a switch to Wi-Fi only when the app is in
                                    // the foreground and this is not the first broadcast; when no
                                    // PC is linked, a ReconnectEvent is posted.
                                    if (App.getApp().isAppInForeground() && !isFirstChangeNetwork) {
                                        ToastHelper.showShortToast(App.context(), R.string.connection_mobile);
                                        Log.i("VIDEO_TRANSFER_LOG", "已切换到Wi-Fi网络");
                                    }
                                    if (!GlobalParams.isConnected()) {
                                        EventBus.getDefault().post(new ReconnectEvent());
                                        Log.i("VIDEO_TRANSFER_LOG", "ReconnectEvent");
                                    }
                                    break;
                                case ConnectivityManager.TYPE_MOBILE://移动网络
                                    ConstantUtils.IS_WIFI_AVAILABLE = false;
                                    // Mobile data follows the same rules as Wi-Fi: a toast unless
                                    // first or in the background, and a reconnect when not linked.
                                    if (App.getApp().isAppInForeground() && !isFirstChangeNetwork) {
                                        ToastHelper.showShortToast(App.context(), R.string.connection_wifi);
                                        Log.i("VIDEO_TRANSFER_LOG", "您已切换至运营商网络，请注意流量消耗");
                                    }
                                    if (!GlobalParams.isConnected()) {
                                        EventBus.getDefault().post(new ReconnectEvent());
                                        Log.i("VIDEO_TRANSFER_LOG", "ReconnectEvent");
                                    }
                                    break;
                                // Any other network type counts as available, but not as Wi-Fi,
                                // and does not trigger a reconnect.
                                default:
                                    ConstantUtils.IS_WIFI_AVAILABLE = false;
                                    break;
                            }
                            // Every connected network also asks for a connection inspection.
                            EventBus.getDefault().post(new ConnectionInspectEvent());
                        } else {
                            ConstantUtils.IS_NETWORK_AVAILABLE = false;
                        }
                    }
                    // Posted for every connectivity broadcast, so the handler above cancels
                    // transfers each time the network changes.
                    EventBus.getDefault().post(new NetworkStateChangeEvent(ConstantUtils.IS_NETWORK_AVAILABLE, isFirstChangeNetwork));
                    Log.i(TAG, "网络状态更改");
                    // Cleared after the first broadcast, so later changes show the toasts.
                    if (isFirstChangeNetwork) {
                        isFirstChangeNetwork = false;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 when the state extra is missing, which matches no case below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        // Only STATE_ON does anything, and only to clear isBluetooth; the turning
                        // and off states are ignored.
                        case BluetoothAdapter.STATE_ON:
                            if (isBluetooth) {
                                isBluetooth = false;
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            break;

                    }
                    break;
            }

        }
    }

}
