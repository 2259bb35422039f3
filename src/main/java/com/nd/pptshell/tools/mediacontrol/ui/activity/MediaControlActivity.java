/*
 * Full-screen remote control for one media item playing on the connected PC, identified by the
 * "media_id" extra that start() puts in the Intent. On create it restores the last known state
 * from MediaStatusManager into the MediaView, then registers with EventBus so that play, pause,
 * seek, volume and screen events, delivered on the main thread, update the view. Each media event
 * is dropped unless its id matches mMediaId. User actions on the MediaController go the other way
 * through mActionCallback, which sends the matching command to the PC via TalkWithServer and logs
 * statistics. onDestroy unregisters from EventBus and releases the two statistics handlers.
 */
package com.nd.pptshell.tools.mediacontrol.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.event.MediaControlAdjustVolumeEvent;
import com.nd.pptshell.event.MediaControlFullScreenEvent;
import com.nd.pptshell.event.MediaControlNormalScreenEvent;
import com.nd.pptshell.event.MediaControlPauseEvent;
import com.nd.pptshell.event.MediaControlPlayEvent;
import com.nd.pptshell.event.MediaControlResumeEvent;
import com.nd.pptshell.event.MediaControlRotateEvent;
import com.nd.pptshell.event.MediaControlSeekToEvent;
import com.nd.pptshell.event.MediaControlStopEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.mediacontrol.MediaController;
import com.nd.pptshell.mediacontrol.MediaStatusManager;
import com.nd.pptshell.mediacontrol.MediaView;
import com.nd.pptshell.mediacontrol.model.MediaStatus;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.SameEventFilterHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaControlActivity extends BaseActivity {

    private MediaView mMediaView;
    private MediaController mMediaController;
    /**
     * State read from MediaStatusManager in initData; it may be null, which restoreMediaStatus
     * tolerates.
     */
    private MediaStatus mInitStatus;
    /**
     * This is 0 when the Intent carries no "media_id"; then only events with id 0 pass canControl.
     */
    private long mMediaId;
    /**
     * Both handlers are created lazily on the first volume or position change and released in
     * onDestroy. They carry only the statistics calls; the commands to the PC are sent directly.
     */
    private SameEventFilterHandler mAdjustVolumeEventHandler;
    private SameEventFilterHandler mAdjustPositionEventHandler;

    /**
     * Does nothing when either argument is null. The id is stored under "media_id", the key
     * onCreate reads back.
     */
    public static void start(Context context, Long mediaId) {
        if (context == null || mediaId == null) {
            return;
        }
        Intent intent = new Intent(context, MediaControlActivity.class);
        intent.putExtra("media_id", mediaId);
        if (!(context instanceof android.app.Activity)) {
            // Started from the PC's push (application context): it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //全屏
        Window window = getWindow();
        // The fullscreen flag and the no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature throws once content has been added.
        final int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(flags, flags);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_control);

        mMediaId = getIntent().getLongExtra("media_id", 0);
        // initView must run before initData, since the restore writes into the mMediaView and
        // controller that initView sets up.
        initView();
        initData();
        // Registered once the views and media id exist: pending sticky events are delivered during
        // register(). EventBus throws if the same subscriber registers twice, so it is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TitleBarUtils.requestFullScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Either handler is still null if the user never changed volume or position on this
        // screen.
        if (mAdjustPositionEventHandler != null) {
            mAdjustPositionEventHandler.release();
        }
        if (mAdjustVolumeEventHandler != null) {
            mAdjustVolumeEventHandler.release();
        }
    }

    private void initView() {
        mMediaView = ((MediaView) findViewById(R.id.media_view));
        // The controller formats times through DateUtil and reports user actions to
        // mActionCallback; it is then attached to the view.
        mMediaController = new MediaController(this);
        mMediaController.setUtil(new MediaController.Util() {
            @Override
            public String formatTime(String formatStyle, int seconds) {
                return DateUtil.getTimeStrBySecond(formatStyle, seconds);
            }
        });
        mMediaController.setActionCallback(mActionCallback);
        mMediaView.setMediaController(mMediaController);
    }

    private void initData() {
        // If getStatus returns null, restoreMediaStatus restores only the screen mode.
        mInitStatus = MediaStatusManager.getInstance().getStatus(mMediaId);
        restoreMediaStatus(mInitStatus);
    }

    /**
     * The play state is applied first. Volume, duration and position from the same status are then
     * applied whatever the play state, so PLAY sets the duration twice. A null play status skips
     * the switch but still restores those values. The full-screen flag comes from
     * MediaStatusManager rather than from status, so it is restored even when status is null.
     */
    private void restoreMediaStatus(MediaStatus status) {
        if (status != null) {
            if (status.getPlayStatus() != null) {
                // 按照播放状态恢复媒体状态
                switch (status.getPlayStatus()) {
                    case PLAY:
                        mMediaView.setDuration(status.getDuration());
                        mMediaView.start();
                        break;
                    case PAUSE:
                        mMediaView.pause();
                        break;
                    case RESUME:
                        mMediaView.resume();
                        break;
                    case STOP:
                        mMediaView.stop();
                        break;
                }
            }

            mMediaView.setVolume(status.getVolume());
            mMediaView.setDuration(status.getDuration());
            mMediaView.seekTo(status.getCurrentPosition());
        }
        //恢复全屏状态
        if (MediaStatusManager.getInstance().isFullScreen()) {
            mMediaView.setFullScreen();
        } else {
            mMediaView.setNormalScreen();
        }
    }

    ////////////////////////////MediaController操作实现///////////////////////////////////////////////////
    private MediaController.ActionCallback mActionCallback = new MediaController.ActionCallback() {
        // Records the collection value 1 for this media in MediaStatusManager before sending play;
        // onPause records 2 the same way.
        @Override
        public void onStart(boolean fromStop) {
            MediaStatusManager.getInstance().putCollection(mMediaId, 1);
            TalkWithServer.getInstance().getSendMediaControlOrder().sendPlayCmd(mMediaId);
        }

        // Mute goes out as a plain volume command with the volume the controller passes, and logs
        // no statistics.
        @Override
        public void onMuteVolumeClick(int volume) {
            TalkWithServer.getInstance().getSendMediaControlOrder().sendAdjustVolumeCmd(mMediaId, volume);
        }

        @Override
        public void onPause() {
            MediaStatusManager.getInstance().putCollection(mMediaId, 2);
            TalkWithServer.getInstance().getSendMediaControlOrder().sendPauseCmd(mMediaId);
        }

        @Override
        public void onResume() {
            TalkWithServer.getInstance().getSendMediaControlOrder().sendResumeCmd(mMediaId);
        }

        @Override
        public void onStop() {
            TalkWithServer.getInstance().getSendMediaControlOrder().sendStopCmd(mMediaId);
        }

        @Override
        public void onEnterFullScreen() {
            TalkWithServer.getInstance().getSendMediaControlOrder().sendEnterFullScreenCmd(mMediaId);
        }

        @Override
        public void onEnterNormalScreen() {
            TalkWithServer.getInstance().getSendMediaControlOrder().sendEnterNormalScreenCmd(mMediaId);
        }

        @Override
        public void onVolumeChange(final int volume, final float changePercent, final boolean changeByGesture) {
            //播放器拖动进度事件繁多,需做数据统计过滤
            TalkWithServer.getInstance().getSendMediaControlOrder().sendAdjustVolumeCmd(mMediaId, volume);
            // Created on first use and kept for the activity's life.
            if (mAdjustVolumeEventHandler == null) {
                mAdjustVolumeEventHandler = new SameEventFilterHandler(500);
            }
            // The volume command above is sent on every change; only the statistics call is posted
            // through the handler built with 500. The direction code is 1 when changePercent > 0
            // and 2 otherwise, so 0.1 gives 1, while 0 or -0.1 gives 2.
            mAdjustVolumeEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (changeByGesture) {
                        //通过手势改变了音量
                        DataAnalysisHelper.getInstance().eventMcAdjustVolumeByGesture(changePercent > 0 ? 1 : 2, changePercent, 2);
                    } else {
                        //通过控制框拖动改变了音量
                        DataAnalysisHelper.getInstance().eventMcAdjustVolume(changePercent, 2);
                    }
                }
            });
        }

        @Override
        public void onPositionChange(final long position, final float changePercent, final boolean changeByGesture) {
            //播放器拖动进度事件繁多,需做数据统计过滤
            TalkWithServer.getInstance().getSendMediaControlOrder().sendSeekToCmd(mMediaId, position);
            // Created on first use and kept for the activity's life, like the volume handler.
            if (mAdjustPositionEventHandler == null) {
                mAdjustPositionEventHandler = new SameEventFilterHandler(500);
            }
            mAdjustPositionEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Here the direction code runs the other way from volume: a positive
                    // changePercent gives 2, and zero or negative gives 1.
                    if (changeByGesture) {
                        //通过手势改变了进度
                        DataAnalysisHelper.getInstance().eventMcAdjustPositionByGesture(changePercent > 0 ? 2 : 1, changePercent, 2);
                    } else {
                        //通过控制框拖动改变了进度
                        DataAnalysisHelper.getInstance().eventMcAdjustPosition(changePercent, 2);
                    }
                }
            });
        }

        // finish() leads to onDestroy, which unregisters from EventBus and releases the handlers.
        @Override
        public void onExit() {
            finish();
        }
    };

    ///////////////////////////媒体控制事件//////////////////////////////////////////////////////////

    /**
     * 响应开始播放事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlPlayEvent event) {
        // The event is removed before the id check, so a sticky event for another media is also
        // consumed. It will not be replayed to a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }

        // Duration and volume are set before start() so the view starts with the PC's values.
        mMediaView.setDuration(event.total_time);
        mMediaView.setVolume(event.volume);
        mMediaView.start();
    }

    /**
     * 响应暂停播放事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlPauseEvent event) {
        // Same consume-then-check order as the play event.
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
        mMediaView.pause();
    }

    /**
     * 响应继续播放事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlResumeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
        mMediaView.resume();
    }

    /**
     * 响应停止播放事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlStopEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
        mMediaView.stop();
    }

    /**
     * 响应改变音量事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlAdjustVolumeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
        // While the controller reports a volume change in progress, the PC's value is not applied,
        // so it does not overwrite the value the user is dragging.
        if (!mMediaController.isChangingVolume()) {
            mMediaView.setVolume(event.value);
        }

    }

    /**
     * 响应改变进度事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlSeekToEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
        // Same guard as volume: an incoming position is ignored while the user is changing the
        // position.
        if (!mMediaController.isChangingPosition()) {
            mMediaView.seekTo(event.value);
        }
    }

    /**
     * 响应改变旋转角度事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlRotateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!canControl(event.id)) {
            return;
        }
    }

    /**
     * 响应全屏事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlFullScreenEvent event) {
        // Screen-mode events skip canControl, so they apply whatever media they came from.
        EventBus.getDefault().removeStickyEvent(event);
        mMediaView.setFullScreen();
    }

    /**
     * 响应取消全屏事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlNormalScreenEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMediaView.setNormalScreen();
    }

    /**
     * 响应智能汪切换到单机模式事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        // Leaving connected mode closes this screen. This event is not removed from the sticky
        // store here.
        finish();
    }

    /**
     * True only for events about the media this screen was opened with.
     */
    private boolean canControl(long id) {
        return mMediaId == id;
    }


    /**
     * Reads the system auto-rotate setting. A value of 0 (auto-rotate off) counts as locked; any
     * other value, or any exception while reading it, gives false.
     */
    private boolean isScreenOrientationLock() {
        try {
            int isLock = android.provider.Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (isLock == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


}
