/*
 * Runs the screen live tool: it opens the recording page and, while a PC connection exists,
 * mirrors the phone screen to the PC through the ScreenSync instance. execute registers this
 * object with EventBus and AdhocDispatchManager, configures ScreenSync and schedules the record
 * page, and a ScreenLiveUnregisterEvent undoes both registrations. ScreenLiveEvent start and stop
 * requests drive the sync: a stop waits DELAY_TIME and is dropped if a start arrives first, and a
 * start that follows a stop too closely does not restart it. The other subscribed events are
 * either forwarded as screen live events (disconnects, unconnected mode) or turned into analytics
 * calls whose variant depends on whether a PPT is playing.
 */
package com.nd.pptshell.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.dispatch.AdhocDispatchManager;
import com.nd.pptshell.adhoc.dispatch.AdhocMsg;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgMethodName;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgType;
import com.nd.pptshell.adhoc.interfaces.IScreenSyncCallback;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.ScreenSync;
import com.nd.pptshell.tools.screenprojection.util.DialogUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoeditor.event.MediaRecordExceptionEvent;
import com.nd.sdp.ppt.android.screenlive.RecordByCodecActivity;
import com.nd.sdp.ppt.android.screenlive.event.PcCloseEvent;
import com.nd.sdp.ppt.android.screenlive.event.PcDisconnectEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCancelScreenSyncEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCloseEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveConfirmExitRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveFinishRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLivePauseRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveStartRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveSwitchDefinitionEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveUnregisterEvent;
import com.nd.sdp.ppt.android.screenlive.event.UnConnectModeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLiveCommand extends BaseCommand {

    private final String TAG = "ScreenLiveCommand";
    /**
     * Milliseconds; used both as the wait before a stop takes effect and as the minimum gap a
     * start must keep from the previous stop.
     */
    private final int DELAY_TIME = 600;
    /**
     * Milliseconds before the record page opens; several execute calls inside this window collapse
     * into one launch.
     */
    private final int START_RECORD_PAGE_DELAY_TIME = 50;
    private ScreenSync screenSync;
    private Handler stopScreenSyncHandler;
    /**
     * Set by a stop request and cleared by a start; the delayed stop message acts only if it is
     * still set when the message is handled.
     */
    private boolean isStopScreenSync;
    private Handler startRecordPageHandler;
    /**
     * Times of the latest start and stop requests from currentTimeMillis; endTimestamp starts at
     * 0, so the first start passes the gap check.
     */
    private long startTimestamp;
    private long endTimestamp;

    public ScreenLiveCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        // Both handlers are built without a Looper argument, so they bind to the thread that
        // creates this command, which must have a Looper.
        stopScreenSyncHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A start arriving within the delay clears the flag, so the queued stop does
                // nothing and the running sync is kept.
                if (isStopScreenSync) {
                    Log.i(TAG, "handleMessage stop sync");
                    if (screenSync != null) {
                        screenSync.stop();
                        screenSync.unRegister();
                    }

                    DialogUtil.destroyMoNetTipsDialog();
                }
            }
        };
        startRecordPageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Opens the page only when App.isActFinish reports that activity as finished, so a
                // repeated execute does not stack a second copy.
                if (App.isActFinish(RecordByCodecActivity.class)) {
                    Intent intent = new Intent(ScreenLiveCommand.this.activity, RecordByCodecActivity.class);
                    // The page is told whether the PC supports this feature and which album folder
                    // to use.
                    intent.putExtra("is_support_func", isSupportScreenLiveToPc());
                    intent.putExtra("album_name", AppConfigManager.getInstance().getAppAlbumName());
                    ScreenLiveCommand.this.activity.startActivity(intent);
                }
            }
        };
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void execute() {

        // Below Lollipop nothing is registered or started; the user only gets a version warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The guard keeps a repeated execute from registering this object twice, which
            // EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            AdhocDispatchManager.getInstance().register(this);
            EventBus.getDefault().post(new CloseMutexToolsEvent(Command.SCREEN_LIVE));
            initScreenSync();
            // Clearing a pending launch before scheduling a new one keeps quick repeated taps to a
            // single page start.
            startRecordPageHandler.removeMessages(0);
            startRecordPageHandler.sendEmptyMessageDelayed(0, START_RECORD_PAGE_DELAY_TIME);
            int opFrom = getOperateType().getValue();
            // Analytics use a different event depending on whether a PPT is currently playing.
            if (ConstantUtils.PPT_PLAY_STATUS) {
                DataAnalysisHelper.getInstance().eventLivePlayPptInterFunc(ConstantUtils.PPT_PLAY_STATUS, opFrom);
            } else {
                DataAnalysisHelper.getInstance().eventLiveInterFunc(ConstantUtils.PPT_PLAY_STATUS, opFrom);
            }
        } else {
            ToastHelper.showLongToast(activity, activity.getString(R.string.screen_projection_version_too_low, activity.getString(R.string.tool_screen_live)));
        }
    }

    @Override
    public void create() {
        super.create();
    }

    private void initScreenSync() {
        // ScreenSync is obtained through getInstance, so these settings overwrite earlier ones; of
        // the callbacks, only a stop from the PC does anything, and it is turned into a
        // PcCloseEvent.
        screenSync = ScreenSync.getInstance();
        screenSync.setParms(activity, MenuOrder.MENU_SCREEN_LIVE.getValue(), activity.getString(R.string.tool_screen_live));
        screenSync.setSupportFunc(isSupportScreenLiveToPc());
        screenSync.setFloatDialog(false);
        screenSync.setScreenSyncCallback(new IScreenSyncCallback() {
            @Override
            public void onSyncResult(boolean isSuccess) {
            }

            @Override
            public void onLowVideoQuality() {

            }

            @Override
            public void onStopFromPC() {
                EventBus.getDefault().post(new PcCloseEvent());
            }

            @Override
            public void onScreencastStart() {

            }

            @Override
            public void onScreencastStop() {

            }
        });
    }

    @Override
    public void destroy() {
        // Drops queued messages so a pending stop or page launch cannot fire after teardown; the
        // handlers are nulled and not recreated, so destroy has to be the last call on this
        // command.
        if (startRecordPageHandler != null) {
            startRecordPageHandler.removeCallbacksAndMessages(null);
            startRecordPageHandler = null;
        }

        if (stopScreenSyncHandler != null) {
            stopScreenSyncHandler.removeCallbacksAndMessages(null);
            stopScreenSyncHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveUnregisterEvent screenLiveUnregisterEvent) {
        // Undoes both registrations made in execute; the guard makes a repeated unregister event
        // harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AdhocDispatchManager.getInstance().unRegister(this);
    }

    /**
     * 判断是否支持录屏直播
     */
    public boolean isSupportScreenLiveToPc() {
        // True only when the connected PC reports support for SCREEN_LIVE_V2; the same value feeds
        // both ScreenSync and the record page.
        return GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.SCREEN_LIVE_V2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveEvent screenLiveEvent) {
        Log.i(TAG, "ScreenLiveEvent ConnectionType: " + GlobalParams.getConnectionType());
        // Example: a stop at t=1000 and a start at t=1400 give a gap of 400, not above 600, so no
        // new connection is made, but the flag is cleared so the stop queued for t=1600 is skipped
        // and the sync keeps running; a start at t=1700 gives 700, after the stop has run, so sync
        // starts again.
        if (screenLiveEvent.screenSyncStatus.equals(ScreenLiveEvent.ScreenSyncStatus.START)) {
            startTimestamp = System.currentTimeMillis();
            isStopScreenSync = false;
            if (GlobalParams.isConnected()) {
                // The sync starts only when screenSync exists and the last stop is more than
                // DELAY_TIME ago.
                if (screenSync != null && (startTimestamp - endTimestamp > DELAY_TIME)) {
                    screenSync.setContext(screenLiveEvent.context);
                    screenSync.register();
                    screenSync.setScreencastMode(true);
                    screenSync.startConnPC();
                    // The context is dropped from the event once handed to ScreenSync, so the
                    // event no longer refers to it.
                    screenLiveEvent.context = null;
                }
            } else {
                // With no PC connection the start is not attempted; the user sees a sync failure
                // toast.
                ToastHelper.showShortToast(activity, R.string.ppt_sl_sync_failed);
            }
        } else {
            endTimestamp = System.currentTimeMillis();
            isStopScreenSync = true;
            // The stop is not run at once; the handler checks the flag after DELAY_TIME so a quick
            // restart can cancel it.
            stopScreenSyncHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DisconnectEvent event) {
        // The sticky copy is removed so it is not delivered again when this object registers
        // later, for instance on the next execute.
        EventBus.getDefault().removeStickyEvent(event);
        // Both user and PC initiated disconnects become the same PcDisconnectEvent for the screen
        // live side.
        EventBus.getDefault().post(new PcDisconnectEvent());
        Log.w(TAG, "用户断开连接");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveDisconnectByPcEvent event) {
        EventBus.getDefault().post(new PcDisconnectEvent());
        Log.w(TAG, "PC主动断开连接");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Rebroadcast as the screen live module's own unconnected mode event.
        EventBus.getDefault().post(new UnConnectModeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveCloseEvent event) {
        // The event's duration goes to the exit event that matches the current play state.
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptExitFunc(event.duration);
        } else {
            DataAnalysisHelper.getInstance().eventLiveExitFunc(event.duration);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveStartRecordEvent event) {
        // The recording mode index is reported with the begin record event for the current play
        // state.
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptBeginRecord(event.modeIndex);
        } else {
            DataAnalysisHelper.getInstance().eventLiveBeginRecord(event.modeIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveFinishRecordEvent event) {
        // Finish, confirm exit and cancel sync all pass the same five fields of event.info; only
        // the analytics method differs by play state.
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptFinishRecord(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        } else {
            DataAnalysisHelper.getInstance().eventLiveFinishRecord(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveConfirmExitRecordEvent event) {
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptConfirmExitRecord(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        } else {
            DataAnalysisHelper.getInstance().eventLiveConfirmExitRecord(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveCancelScreenSyncEvent event) {
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptCancelScreenSyncForPc(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        } else {
            DataAnalysisHelper.getInstance().eventLiveCancelScreenSyncForPc(event.info.getVideoName(),
                    event.info.getVideoSize(),
                    event.info.getVideoTime(),
                    event.info.getFlashMode(),
                    event.info.getOpDuration());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLivePauseRecordEvent event) {
        // Pause is reported through the live data helper with the flash mode only, with no play
        // state variant.
        DataAnalysisHelper.getInstance().getLiveDataHelper().eventLivePauseRecord(event.flashMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaRecordExceptionEvent event) {
        // A recorder failure is only shown as a toast; no sync or page state is changed here.
        ToastHelper.showShortToast(activity, R.string.recorder_record_video_failed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveSwitchDefinitionEvent event) {
        try {
            // Depends on initScreenSync having run in execute; a RemoteException from the screen
            // cast call is printed and not rethrown.
            screenSync.getScreenCast().modifyScreenCastDefinition(event.definition);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @AdhocMsgType(type = AdhocMsgMethodName.ECI_LINK_CLOSE)
    public void onAdhocLinkCloseEvent(AdhocMsg msg) {
        Log.i(TAG, "onAdhocLinkCloseEvent onConnectionClosed回调");
        // runOnUiThread moves the toast onto the UI thread whichever thread delivers the message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No toast when the user has already asked to stop syncing, or when GlobalParams
                // no longer reports a connection.
                if (!isStopScreenSync && GlobalParams.isConnected()) {
                    ToastHelper.showShortToast(activity, R.string.srl_disconnection);
                }
            }
        });
    }
}
