/*
 * Coordinates casting this device's screen or camera frames to a PC through one lazily created
 * shared instance, whose context must be set with setParms before the other calls. startConnPC
 * asks the PC over the control socket to start syncing. A success reply starts the Adhoc service,
 * binds ScreenCastService and sends a JSON start command over Adhoc, while a 30-second main-thread
 * timer checks whether that command went out. Camera preview frames pass through a bounded queue
 * to one worker thread that pushes them into the bound screencast service. The flags
 * isRequestScreenSync and isSendScreenSyncCmd, the angle and the screenCast binder are shared
 * between EventBus handlers, Adhoc messages, binder callbacks and that worker thread.
 */
package com.nd.pptshell.tools.screenprojection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.nd.adhoc.core.api.screencast.DefinitionLevel;
import com.nd.eci.sdk.IAdhoc;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.AdhocManager;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.adhoc.dispatch.AdhocDispatchManager;
import com.nd.pptshell.adhoc.dispatch.AdhocMsg;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgMethodName;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgType;
import com.nd.pptshell.adhoc.interfaces.IScreenSyncCallback;
import com.nd.pptshell.adhoc.interfaces.OnDlgBtnCallBack;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.CommonUtils;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ScreenSyncRemoteEvent;
import com.nd.pptshell.event.ScreenSyncTimeoutEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.screenprojection.util.DialogUtil;
import com.nd.pptshell.util.AndroidSystemUtil;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoeditor.CameraPreviewCallbackManager;
import com.nd.pptshell.videoeditor.camera.ICamera;
import com.nd.screen.sdk.IScreencastCallback;
import com.nd.screen.sdk.IScreencastNotify;
import com.nd.screen.service.ScreenCastService;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCastingBeginEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveScreenRotateEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveSwitchDefinitionSuccessEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveToastEvent;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同屏类
 */
public class ScreenSync {

    private static final String TAG = ScreenSync.class.getSimpleName();

    private final int CHECK_CONNECTION_DELAY_TIME = 30000;//30秒
    /**
     * Delay in milliseconds before toastCountDownRunnable turns showDefinitionToast back on, so
     * that at most one definition toast is shown per 30 seconds.
     */
    private final int SHOW_DEFINITION_TOAST_DELAY_TIME = 30000;//30秒

    /**
     * Preference key under which the yyyyMMdd date of the last confirmed mobile-network dialog is
     * stored as a long.
     */
    private final String SP_KEY_MOBILE_NET_TIPS_DATE = "mobile_net_tips_date";
    private final String PATTERN_YYYYMMDD = "yyyyMMdd";
    /**
     * Rotation in degrees taken from the last ScreenLiveScreenRotateEvent. 90 and 270 count as
     * landscape and make width and height swap places; unRegister resets it to 0.
     */
    private int angle;
    /**
     * Sent to the PC with every screenSyncStart request; funcName is only put into toast texts.
     */
    private int funcId;
    private String funcName;

    private Context mContext;
    private boolean isRequestScreenSync;//发过同屏请求
    /**
     * Set just before the Adhoc start command is sent. The timeout handler reads it and clears it.
     */
    private boolean isSendScreenSyncCmd;//已发送同屏命令
    /**
     * Stored by setScreencastMode and passed to the Adhoc service again before every start
     * command.
     */
    private boolean hookStream;//是否hook数据
    private IScreenSyncCallback screenSyncCallback;
    private OnDlgBtnCallBack monetDialogCallBack;
    /**
     * Every forced rotation and every orientation change sent to the PC is skipped while this is
     * false.
     */
    private boolean isSupportFunc;//是否支持旋转功能
    /**
     * Only when this is true does confirming the dialog store today's date, which hides the dialog
     * for the rest of the day.
     */
    private boolean isShowMobileNetTips;//移动网络提示对话框的勾选状态
    private boolean isFloatDialog = true;//是否以悬浮方式显示弹窗
    private String turnId;
    /**
     * Binder proxy of ScreenCastService. It is set in onServiceConnected and set back to null in
     * onServiceDisconnected; while it is null, rotation calls and frame pushes do nothing.
     */
    private IScreencastCallback screenCast = null;

    private boolean showDefinitionToast = true;//是否显示清晰度toast，显示后倒计时30秒再开启显示
    /**
     * new Handler() uses the Looper of the thread that creates the instance, so the first
     * getInstance call must come from a thread that has a Looper.
     */
    private Handler handler = new Handler();//用来倒计时

    /**
     * Holder idiom: the JVM initialises Holder on the first getInstance call, so exactly one
     * instance is created, lazily and without explicit locking.
     */
    private static class Holder {
        static ScreenSync instance = new ScreenSync();
    }

    private ScreenSync() {
    }

    public static ScreenSync getInstance() {
        return Holder.instance;
    }

    /**
     * Must run before register, startConnPC and the other calls that read mContext or funcName.
     */
    public void setParms(Context context, int funcId, String funcName) {
        // mContext.getApplicationContext()避免内存泄露
        this.mContext = context.getApplicationContext();
        this.funcName = funcName;
        this.funcId = funcId;
    }

    public void setSupportFunc(boolean isSupportFunc) {
        this.isSupportFunc = isSupportFunc;
    }

    /**
     * 注册eventbus、adhoc消息和相机预览回调
     */
    public void register() {
        //eventbus 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps repeated register calls from registering this instance
            // twice, which EventBus rejects with an exception.
            EventBus.getDefault().register(this);
        }
        //adhoc 注册
        AdhocDispatchManager.getInstance().register(this);
        // Routes camera preview frames into mCameraCallback, which queues them for the screencast
        // service.
        CameraPreviewCallbackManager.getInstance().setCallBack(mCameraCallback);
    }

    /**
     * Asks the PC to start syncing at the given resolution. If no control-socket sender exists,
     * nothing is sent and no timeout is armed.
     */
    private void start(int w, int h) {
        Log.i(TAG, "start() w " + w + " h " + h + " uniqueId " + CommonUtils.getInstallationId());

        if (TalkWithServer.getInstance().getSendControlScreenSync() != null) {
            TalkWithServer.getInstance().getSendControlScreenSync().screenSyncStart(w, h, CommonUtils.getInstallationId(), funcId);
        }
    }

    /**
     * Reports the screen as landscape when angle is 90 or 270. For example, getWidth 1080 and
     * getHeight 1920 with angle 90 send 1920 x 1080.
     */
    private void start() {
        int w = DeviceUtil.getWidth(mContext);
        int h = DeviceUtil.getHeight(mContext);
        if (isHorizontalScreen()) {
            start(h, w);
        } else {
            start(w, h);
        }
    }


    public void startConnPC() {
        Log.i(TAG, "startConnPC()");
        startConnPC(false);
    }

    /**
     * Stores the flag first, so sendAdhocCmd can apply it again later even when no Adhoc instance
     * exists yet. A RemoteException is only logged.
     */
    public void setScreencastMode(boolean isLive) {
        hookStream = isLive;
        IAdhoc adhoc = AdhocManager.getInstance().getAdhoc();
        if (adhoc != null) {
            try {
                adhoc.setScreencastMode(hookStream);
                Log.e(TAG, "adhoc.setScreencastMode : " + isLive);
            } catch (RemoteException e) {
                Log.e(TAG, "adhoc.setScreencastMode RemoteException ");
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void startConnPC(boolean isIgnoreLan) {
        Log.i(TAG, "startConnPC(isIgnoreLan) : " + isIgnoreLan);
        try {
            if (AdhocManager.getInstance().getAdhoc() != null) {
                AdhocManager.getInstance().getAdhoc().join();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        boolean isLan = isLanNetwork();
        if (!isIgnoreLan && isLan) {
            start();
        } else if (!isLan) {
            // This branch only toasts that the devices are not on the same LAN, and no sync
            // request is sent.
            if (!GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.SCREEN_PROJECTION)) {
                ToastHelper.showLongToast(mContext, mContext.getString(R.string.toast_net_not_on_same_lan, funcName));

            } else if (isShowTipsDialogToday() && !NetworkUtils.isWifiConnected(mContext)) {
                showMoNetTipsDialog();
            } else {
                start();
            }
        }
    }

    /**
     * 通知服务器修改屏幕方向
     */
    public void changeScreenOrientation(int w, int h) {
        // Sends the new resolution to the PC together with the installation id; it does nothing
        // when there is no control-socket sender.
        if (TalkWithServer.getInstance().getSendControlScreenSync() != null) {
            TalkWithServer.getInstance().getSendControlScreenSync().screenSyncChange(w, h, CommonUtils.getInstallationId());
        }
    }

    /**
     * Passes the raw width and height without the landscape swap that the rotate-event path
     * applies.
     */
    public void changeScreenOrientation() {
        int w = DeviceUtil.getWidth(mContext);
        int h = DeviceUtil.getHeight(mContext);
        changeScreenOrientation(w, h);
    }

    private boolean isHorizontalScreen() {
        return angle == 90 || angle == 270;
    }

    /**
     * Has no effect until the screencast service is bound. A RemoteException is only printed.
     */
    private void setAdhocScreenRotation(int angle) {
        try {
            if (screenCast != null) {
                screenCast.setForceRotation(angle);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the PC reports success. It records the turn id, starts Adhoc if it is not
     * usable, re-arms the 30-second timeout, marks the request as active and binds the screencast
     * service, which then sends the Adhoc start command.
     */
    private void setupAdhocService(String turnId) {
        Log.i(TAG, "setupAdhocService() ");
        AdhocManager.getInstance().setTurnId(turnId);
        //未启动后启动Adhoc服务否则直接初始化，因为adhoc未启动成功connavaiable就是false
        if (!AdhocManager.getInstance().isConnAvaialble() || AdhocManager.getInstance().getAdhoc() == null) {
            startAdhocService();
        }
        //开启超时监听
        screenConnectionHandler.removeMessages(0);
        // Message.obtain() carries what = 0, the same code that removeMessages(0) clears, so a
        // repeated success reply restarts the 30 seconds instead of stacking a second timeout.
        screenConnectionHandler.sendMessageDelayed(Message.obtain(), 30 * 1000);
        setRequestScreenSync(true);
        startScreenService();
    }

    /**
     * Static, so the timeout handler and stop can reach it. It only tells the PC to stop and
     * leaves the local services untouched.
     */
    public static void stopScreenSync() {
        Log.i(TAG, "ScreenSync stopScreenSync");
        if (TalkWithServer.getInstance().getSendControlScreenSync() != null) {
            TalkWithServer.getInstance().getSendControlScreenSync().screenSyncStop();
        }
    }

    public void stop() {
        Log.i(TAG, "ScreenSync stop");
        // The request flag is cleared first, so later Adhoc link or send-cmd messages no longer
        // send a start command and poor-quality toasts stop.
        setRequestScreenSync(false);
        stopScreenSync();
        try {
            if (AdhocManager.getInstance().getAdhoc() != null) {
                AdhocManager.getInstance().getAdhoc().disJoin();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes register and stops frame delivery. It does not unbind ScreenCastService; that is done
     * separately by stopScreenService.
     */
    public void unRegister() {
        //eventbus 反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //adhoc 反注册
        AdhocDispatchManager.getInstance().unRegister(this);
        //同屏数据
        if (isThreadRun) {
            // Clearing the flag ends the worker's while loop after its current iteration; the loop
            // clears the queue on exit.
            isThreadRun = false;
        }

        if (mFuture != null) {
            // cancel(true) also interrupts the worker thread, and setting mFuture to null lets the
            // next preview frame submit a fresh drain task.
            mFuture.cancel(true);
            mFuture = null;
        }

        screenDataQueue.clear();
        CameraPreviewCallbackManager.getInstance().onDestory();

        // Resets to portrait, so the next start() reports unswapped dimensions.
        angle = 0;
    }


    private void startAdhocService() {
        Log.i(TAG, "startAdhocService");
        try {
            AdhocManager.getInstance().startAdhocService(mContext);
        } catch (Exception e) {
            Log.e(TAG, "startScreenService", e);
        }
    }


    /**
     * Binds only when no binder is held and the service is not already running. When a binder is
     * already held, onServiceConnected will not fire again, so the rotation is re-applied here
     * directly.
     */
    private void startScreenService() {
        Log.i(TAG, "startScreenService");
        if (screenCast == null) {
            try {
                Intent intentScreencast = new Intent(mContext, ScreenCastService.class);
                if (!AndroidSystemUtil.isServiceRunning(App.context(), ScreenCastService.class.getName())) {
                    mContext.bindService(intentScreencast, mScreencastCon, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                Log.e(TAG, "startScreenService", e);
            }
        } else {
            if (isSupportFunc) {
                setAdhocScreenRotation(angle);
            }
        }
    }

    /**
     * Unbinds, then stops the service. Calling it when nothing is bound raises the
     * IllegalArgumentException caught below.
     */
    public void stopScreenService() {
        Log.i(TAG, "stopScreenService");
        try {
            //服务未绑定时unbindService会抛出IllegalArgumentException
            if (mContext != null) {
                mContext.unbindService(mScreencastCon);
                mContext.stopService(new Intent(mContext, ScreenCastService.class));
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unRegister", e);
        }
    }

    private ServiceConnection mScreencastCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "ScreenCastService onServiceConnected");

            // asInterface wraps the returned IBinder as the IScreencastCallback proxy used for
            // rotation and frame data.
            screenCast = IScreencastCallback.Stub.asInterface(service);
            try {
                screenCast.setScreencastNotify(new IScreencastNotify.Stub() {

                    @Override
                    public void onScreencastStart(int width, int heigth, int rotation, int option) throws RemoteException {
                        if (screenSyncCallback != null) {
                            screenSyncCallback.onScreencastStart();
                        }
                    }

                    @Override
                    public void onSenderCastingBegin() throws RemoteException {
                        // Casting-begin is forwarded as an EventBus event, while start and stop go
                        // to screenSyncCallback.
                        EventBus.getDefault().post(new ScreenLiveCastingBeginEvent());
                    }

                    @Override
                    public void onSenderCastingEnd() throws RemoteException {

                    }

                    @Override
                    public void onSenderCastingEstablished() throws RemoteException {

                    }


                    @Override
                    public void onScreencastStop() throws RemoteException {
                        if (screenSyncCallback != null) {
                            screenSyncCallback.onScreencastStop();
                        }
                    }

                    @Override
                    public void onResetDefinitionBegin(int definition, boolean isAuto) throws RemoteException {

                    }

                    // Only manual switches (isAuto false) produce a toast. A level equal to
                    // DefinitionLevel.MID's value shows the srl_general text; a level matching
                    // none of the three shows the raw number instead.
                    @Override
                    public void onResetDefinitionSuccess(int definition, boolean isAuto) throws RemoteException {

                        if (!isAuto) {
                            int msg;
                            if (definition == DefinitionLevel.LOW.getValue()) {
                                msg = R.string.srl_smoothly;
                            } else if (definition == DefinitionLevel.MID.getValue()) {
                                msg = R.string.srl_general;
                            } else if (definition == DefinitionLevel.HIGH.getValue()) {
                                msg = R.string.srl_hd;
                            } else {
                                msg = 0;
                            }
                            String toastStr = mContext.getString(R.string.screen_cast_switched_clarity, msg != 0 ? mContext.getString(msg) : String.valueOf(definition));
                            EventBus.getDefault().post(new ScreenLiveSwitchDefinitionSuccessEvent(definition, toastStr));
                        }

                    }

                    @Override
                    public void onScreencastQos(int delay, int bitrate, boolean isLowQuality) throws RemoteException {
                        // Poor quality is reported only while a sync request is active. The toast
                        // is posted to the main looper because it has to be shown from the UI
                        // thread.
                        if (isLowQuality && isRequestScreenSync) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @SuppressLint("StringFormatInvalid")
                                @Override
                                public void run() {
                                    if (screenSyncCallback != null) {
                                        screenSyncCallback.onLowVideoQuality();
                                    }
                                    ToastHelper.showShortToast(mContext, mContext.getString(R.string.put_screen_network_poor, funcName));
                                }
                            });

                        }
                    }

                    /**
                     * @param definition 当前清晰度
                     * @param isUp 是否是提高清晰度提示，false-降低
                     * @throws RemoteException
                     */
                    @Override
                    public void onScreencastDefinitionToast(int definition, boolean isUp) throws RemoteException {
                        Log.d(TAG, "onScreencastDefinitionToast definition: " + definition + " isUp: " + isUp);
                        // Throttle: the first toast clears the flag, and it is set again only
                        // after 30 seconds. For example, a second call 10 seconds later posts
                        // nothing.
                        if (showDefinitionToast) {
                            showDefinitionToast = false;
                            //降低、提高提示
                            int msgId = 0;
                            if (isUp) {
                                msgId = R.string.screen_cast_increasing_network_speed;
                            } else {
                                // When the quality drops and is already at the LOW level, the
                                // try-loading text is shown instead of the reduce-speed text.
                                msgId = definition == DefinitionLevel.LOW.getValue() ? R.string.screen_cast_try_loading : R.string.screen_cast_reduce_network_speed;
                            }
                            EventBus.getDefault().post(new ScreenLiveToastEvent(mContext.getString(msgId)));
                            handler.postDelayed(toastCountDownRunnable, SHOW_DEFINITION_TOAST_DELAY_TIME);
                        }
                    }
                });

                /***********begin for 修改同屏方向**********************************/
                sendAdhocCmd();
                if (isSupportFunc) {
                    setAdhocScreenRotation(angle);
                }
                /***********end**********************************/
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "screenservice onServiceDisconnected");
            // Nulling the proxy makes the next startScreenService call bind again and makes the
            // frame worker skip its pushes.
            screenCast = null;
        }
    };

    private Runnable toastCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            showDefinitionToast = true;
        }
    };

    public boolean isRequestScreenSync() {
        return isRequestScreenSync;
    }

    private void setRequestScreenSync(boolean isRequestScreenSync) {
        Log.i(TAG, "setRequestScreenSync： " + isRequestScreenSync);
        this.isRequestScreenSync = isRequestScreenSync;
    }

    public IScreencastCallback getScreenCast() {
        return screenCast;
    }

    public void setScreenSyncCallback(IScreenSyncCallback screenSyncCallback) {
        this.screenSyncCallback = screenSyncCallback;
    }

    private void setSendScreenSyncCmd(boolean isSendScreenSyncCmd) {
        Log.i(TAG, "setSendScreenSyncCmd： " + isSendScreenSyncCmd);
        this.isSendScreenSyncCmd = isSendScreenSyncCmd;
    }

    /**
     * 检查同屏链接
     */
    private Handler screenConnectionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("StringFormatInvalid")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isSendScreenSyncCmd) {
                Log.i(TAG, "ScreenSync handleMessage sync timeout");
                ToastHelper.showShortToast(mContext, mContext.getString(R.string.put_screen_connection_failed, funcName));
                stopScreenSync();
                EventBus.getDefault().post(new ScreenSyncTimeoutEvent());
            } else {
                setSendScreenSyncCmd(false);
            }
        }
    };

    /**
     * 屏幕数据放入缓存区，开启线程发送到投屏服务
     */
    private ExecutorService screenDataExecutorService = Executors.newFixedThreadPool(1);//固定线程池
    /**
     * With a capacity of 20, offer returns false and the new frame is dropped when the worker
     * falls behind; capture itself never blocks.
     */
    private LinkedBlockingQueue<byte[]> screenDataQueue = new LinkedBlockingQueue<>(20);//限制为20的缓存容量
    /**
     * True while the drain loop should keep running; it is set before each submit and cleared by
     * unRegister.
     */
    private boolean isThreadRun;
    private Future mFuture = null;

    private ICamera.PreviewFrameCallback mCameraCallback = new ICamera.PreviewFrameCallback() {

        @Override
        public void onPreviewFrame(byte[] data, int w, int h) {
            Log.d(TAG, "onPreviewFrame width: " + w + " height: " + h);
            screenDataQueue.offer(data);
            // A drain task is submitted only when none exists or the previous one was cancelled or
            // finished. With one pool thread, at most one drain loop runs at a time.
            if (mFuture == null || mFuture.isCancelled() || mFuture.isDone()) {
                isThreadRun = true;
                mFuture = screenDataExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (isThreadRun){
                                // poll returns null at once on an empty queue, so the loop keeps
                                // polling until isThreadRun turns false.
                                byte[] bytes = screenDataQueue.poll();
                                if (bytes != null) {
                                    try {
                                        // While the service is unbound, frames taken from the
                                        // queue are discarded rather than put back.
                                        if (screenCast != null){
                                            ScreenCastService.putScreencastData(screenCast, bytes);
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Drops frames left over after the loop ends, so a later task does not
                            // push stale data.
                            screenDataQueue.clear();
                        } catch (CancellationException e){//线程池中断，任务被取消抛出
                        }
                    }
                });
            }
        }
    };

    //----------------------------------------业务相关------------------------------------------------------------------

    public void setFloatDialog(boolean isFloatDialog) {
        this.isFloatDialog = isFloatDialog;
    }

    /**
     * Stores the context as given, unlike setParms, so an Activity passed here can be finished by
     * the dialog's cancel button.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setMonetDialogCallBack(OnDlgBtnCallBack monetdialogcallBack) {
        this.monetDialogCallBack = monetdialogcallBack;
    }

    //更新移动网络提示界面每天提示状态
    private void updateMobileNetTipsDate() {
        // Stored as the yyyyMMdd digits parsed into a long, so a later day always compares
        // greater.
        if (isShowMobileNetTips) {
            PreferenceUtil.setValue(App.context(), SP_KEY_MOBILE_NET_TIPS_DATE, Long.valueOf(DateUtil.getDateFormatString(System.currentTimeMillis(), PATTERN_YYYYMMDD)).longValue());
        }
    }

    //获取是否今天显示提示
    private boolean isShowTipsDialogToday() {
        // Returns true when today's yyyyMMdd number is greater than the stored one. The default 0
        // means the dialog is due when nothing has been stored yet.
        long currentDate = Long.valueOf(DateUtil.getDateFormatString(System.currentTimeMillis(), PATTERN_YYYYMMDD));
        long mobileNetTipsDate = PreferenceUtil.getValue(App.context(), SP_KEY_MOBILE_NET_TIPS_DATE, 0l);
        return currentDate > mobileNetTipsDate;
    }

    //显示移动网络提示对话框
    private void showMoNetTipsDialog() {
        OnDlgBtnCallBack onDlgBtnCallBack = new OnDlgBtnCallBack() {

            @Override
            public void onConfirmBtn() {
                // Confirming records the date (only if the box is checked), starts the sync
                // request and then notifies the external callback.
                updateMobileNetTipsDate();
                start();
                if (monetDialogCallBack != null) {
                    monetDialogCallBack.onConfirmBtn();
                }
            }

            @Override
            public void onCancelBtn() {
                if (monetDialogCallBack != null) {
                    monetDialogCallBack.onCancelBtn();
                }
                if (mContext != null) {
                    // Cancelling finishes the screen only when the current context is an Activity;
                    // with the application context from setParms nothing closes.
                    if ((mContext instanceof Activity)) {
                        ((Activity) mContext).finish();
                    }
                }
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                isShowMobileNetTips = isChecked;
                if (monetDialogCallBack != null) {
                    monetDialogCallBack.onCheckedChanged(isChecked);
                }
            }
        };
        DialogUtil.showMoNetTipsDialog(mContext, isFloatDialog, onDlgBtnCallBack);
    }

    /**
     * Marks the request active only on LAN. It then calls startConnPC(true), which on LAN only
     * joins Adhoc and sends nothing to the PC, while off LAN it goes through the normal checks.
     */
    public void connectSuccess() {
        Log.i(TAG, "连接成功 isLan: " + isLanNetwork());
        setRequestScreenSync(isLanNetwork());
        startConnPC(true);
    }

    //判断是否是局域网
    private boolean isLanNetwork() {
        return AdhocConst.connectType == AdhocConnectType.LAN;
    }

    private void sendAdhocCmd() {
        // Re-applies the stored hookStream mode before every command, because the Adhoc instance
        // may have been started since the mode was set.
        setScreencastMode(hookStream);//发送cmd时需要设置是否需要裸流
        //判断是否是执行同屏操作
        if (isRequestScreenSync) {
            JSONObject json;
            try {
                json = new JSONObject();
                json.put("operator", "start");
                json.put("mac", CommonUtils.getInstallationId());
                byte[] sendMsg = json.toString().getBytes();
                // The flag is set before sending, so the timeout handler treats the attempt as
                // made even if sendCmd itself fails.
                setSendScreenSyncCmd(true);
                AdhocManager.getInstance().sendCmd(sendMsg, 3600);
                Log.i(TAG, "sendCmd  uniqueId " + CommonUtils.getInstallationId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------------------------Adhoc消息分发------------------------------------------------------------------


    /**
     * Eventbus事件
     *
     * @param screenSyncRemoteEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ScreenSyncRemoteEvent screenSyncRemoteEvent) {
        Log.i(TAG, "请求投屏后PC端返回命令 ORDER: " + screenSyncRemoteEvent.order);
        // Removing the event keeps a sticky copy from being delivered again when this instance
        // registers later.
        EventBus.getDefault().removeStickyEvent(screenSyncRemoteEvent);
        switch (screenSyncRemoteEvent.order) {
            case SCREENSYNC_RESULT:
                Log.i(TAG, "端口号 " + screenSyncRemoteEvent.getPort() + " turnid " + screenSyncRemoteEvent.getTurnId());
                // Only the result string "1" counts as success; any other value reports failure
                // and skips the Adhoc and screencast setup.
                boolean isSuccess = screenSyncRemoteEvent.getResult().equals("1");
                if (isSuccess) {
                    setupAdhocService(screenSyncRemoteEvent.getTurnId());
                }
                if (screenSyncCallback != null) {
                    screenSyncCallback.onSyncResult(isSuccess);
                }
                break;
            case SCREENSYNC_STOP:
                Log.i(TAG, "SCREENSYNC_STOP");
                if (screenSyncCallback != null) {
                    screenSyncCallback.onStopFromPC();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectSuccessEvent event) {
        Log.i(TAG, "连接成功 conntype: " + GlobalParams.getConnectionType());
        // Every ConnectSuccessEvent from the connection layer runs connectSuccess again, which
        // re-decides the request flag from the connection type.
        connectSuccess();
    }

    //Adhoc连接成功接口，此时接口才算好了
    @AdhocMsgType(type = AdhocMsgMethodName.ECI_LINK_SUCCESS)
    public void onAdhocLinkSuccessEvent(AdhocMsg msg) {
        Log.i(TAG, "onAdhocLinkSuccessEvent onConnectionAvaialble回调");
        // Once Adhoc reports a usable link, the start command is sent, as long as a sync request
        // is still active.
        sendAdhocCmd();
    }

    //Adhoc发送CMD命令接口
    @AdhocMsgType(type = AdhocMsgMethodName.ECI_SEND_CMD)
    public void onAdhocSendCmdEvent(AdhocMsg msg) {
        Log.i(TAG, "onAdhocSendCmdEvent");
        sendAdhocCmd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ScreenLiveScreenRotateEvent event) {
        // The angle is stored for every event, so later start() and startScreenService calls use
        // it even when no switch is made here.
        angle = event.getAngle();
        if (event.isSwtichScreen()) {
            if (isSupportFunc) {
                int h = DeviceUtil.getHeight(mContext);
                int w = DeviceUtil.getWidth(mContext);
                //切换分辨率
                if (isHorizontalScreen()) {
                    // In landscape the PC receives the swapped dimensions; for example, width 1080
                    // and height 1920 become 1920 x 1080.
                    changeScreenOrientation(h, w);
                } else {
                    changeScreenOrientation(w, h);
                }
                //切换ADHOC
                setAdhocScreenRotation(angle);
            }
        }
    }
}
