/*
 * Drives video playback on a connected PC from the phone. The activity sends open, play, pause,
 * seek, volume, rotate, screen-mode and close commands through the shared SendQuickVideoDataOrder.
 * It mirrors the PC's replies, which arrive as EventBus events on the main thread, into two
 * parallel control sets: one for portrait and one for landscape. Orientation comes from three
 * inputs that share the mIsLand, mClick, mClickLand, mClickPort and mIsPcSync flags: the
 * full-screen buttons, PC screen events and a sensor listener. Each resulting configuration change
 * is reported to the PC after a 500 ms debounce. Progress is a percentage on the seek bars and
 * that percentage times 1000 on the wire, and right-side vertical drags change the volume unless
 * lock mode is on.
 */
package com.nd.pptshell.tools.quickvideo;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.R.id;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.QuickVideoCloseEvent;
import com.nd.pptshell.event.QuickVideoCurrentProgressEvent;
import com.nd.pptshell.event.QuickVideoFullScreenEvent;
import com.nd.pptshell.event.QuickVideoNormalScreenEvent;
import com.nd.pptshell.event.QuickVideoPauseEvent;
import com.nd.pptshell.event.QuickVideoPlayEvent;
import com.nd.pptshell.event.QuickVideoProgressEvent;
import com.nd.pptshell.event.QuickVideoStopEvent;
import com.nd.pptshell.event.QuickVideoVolumeEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.SendQuickVideoDataOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoOperationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoOperationActivity.class.getName();
    private ImageView btnPlay, btnLock, btnPlayLand;
    private TextView tvCurtime, tvTotalTime, tvCurtimeLand, tvTotalTimeLand, tvPlaying, tvPlayingLand;
    private TextView mTvPlayTips;
    private SeekBar sbProgress, sbProgressLand, sbVolumeland;
    private ImageView mIvExitFullScreen, mIvEnterFullScreen, mIvVolume;
    private RelativeLayout containerPort, containerLand;
    private RelativeLayout rlOperationBarLand, rlAnima, rlVolume;

    /**
     * Read once from the intent extra "videoinfo" in onCreate; initData, the time conversions and
     * every analytics call dereference it.
     */
    private VideoInfo videoInfo;
    /**
     * While true, the sensor listener and the volume gesture do nothing and the title bar and
     * landscape operation bar are hidden; switching to portrait and a PC stop both clear it.
     */
    private boolean isLock = false;
    /**
     * Local play/pause state that decides what onClickPlay sends; PC play, pause and stop events
     * overwrite it.
     */
    private boolean isPlaying = false;
    private boolean isStop = false;
    /**
     * Volume level captured at the start of a drag, or -1 when no drag is running; onVolumeSlide
     * adds the drag offset to this baseline and ACTION_UP resets it to -1.
     */
    private int curVolume = -1;
    /**
     * Fed from onTouchEvent; its listener turns vertical scrolls into volume changes.
     */
    public GestureDetector gestureDetector;
    /**
     * True from the first touch event until an ACTION_UP reaches the switch in onTouchEvent; while
     * set, volume reports from the PC are ignored so they cannot fight the finger.
     */
    private boolean isTouch = false;

    /**
     * Orientation this activity last requested or accepted; the sensor listener compares it with
     * the sensor angle to decide whether to rotate.
     */
    private boolean mIsLand = false;
    /**
     * Set by the full-screen buttons and PC screen events; while set, the sensor listener forces
     * no orientation and only waits for the device to reach the requested one before clearing it.
     */
    private boolean mClick = false; // 用户主动点击
    private boolean mClickLand = true; // 当前横屏按钮点击，默认为TUR，表示可以横屏
    private boolean mClickPort = true; // 当前竖屏按钮点击，默认为TUR，表示可以竖屏
    private boolean mIsPcSync = false; // PC同步全屏

    private GifImageView gifImageView, gifImageViewLand;
    /**
     * Recreated each time playback starts, and stopped on pause and stop.
     */
    private GifDrawable gifDrawable, gifDrawableLand;
    private ImageView ivAnim, ivAnimLand;

    private TitleBar mTitleBar;

    /**
     * Debounces screen-mode notifications to the PC; sendVideoScreen creates it lazily on the main
     * looper, and onDestroy clears it.
     */
    private Handler mScreenHandler;
    /**
     * Hides the volume bar 500 ms after its last change.
     */
    private Handler mVolumeBarHandler;
    private OrientationEventListener mOrientationListener;// 屏幕方向监听器

    private LinearLayout mLlVolumeGuide;
    /**
     * Runs the first-run volume gesture guide, which shows after 100 ms and hides 3 s later.
     */
    private Handler mGuideHandler;
    /**
     * Shared-preferences key; once it is stored as true, the guide is not shown again.
     */
    private final String TAG_VOLUME_GUIDE = "tag_volume_guide";// 过指引条目

    /**
     * Time the screen opened, sent with the exit analytics event in onDestroy.
     */
    private long mEnterTime;

    /**
     * Analytics tag for the next PC play event. A local play/pause tap sets it to false, and it
     * becomes true after each play event is logged, so a play event with no tap before it is
     * logged as true.
     */
    private boolean isOperateFromPc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        setContentView(R.layout.activity_video_operation);
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        // initView must run first because it binds the text views and the title bar that initData
        // writes to.
        initView();
        initData();
        // Lays out and reports the orientation the activity starts in; later changes arrive
        // through onConfigurationChanged.
        if (isLand()) {
            landscape();
            sendVideoScreen(true, isLock);
        } else {
            portrait();
            sendVideoScreen(false, isLock);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The open command goes out only after onCreate has bound the views and applied the
        // starting layout.
        startPlay();
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // 开始视频播放
        SendQuickVideoDataOrder helper = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
        // Nothing is sent when the intent carried no video info.
        if(videoInfo != null){
            // Without a URL the video is opened with type 2 and its display name; otherwise type 1
            // and the URL are sent.
            if(TextUtils.isEmpty(videoInfo.getUrl())){
                helper.sendQuickVideoOpen(2, videoInfo.getDisplayName());
            }else{
                helper.sendQuickVideoOpen(1, videoInfo.getUrl());
            }
        }
    }

    private void initView() {
        mTvPlayTips = (TextView) findViewById(id.tv_play_tips);
        mIvExitFullScreen = (ImageView) findViewById(id.iv_exit_full_screen);
        mIvExitFullScreen.setOnClickListener(this);
        mIvEnterFullScreen = (ImageView) findViewById(id.iv_enter_full_screen);
        mIvEnterFullScreen.setOnClickListener(this);
        containerPort = (RelativeLayout) findViewById(id.rl_operation_port);
        containerLand = (RelativeLayout) findViewById(id.rl_operation_land);
        // Landscape controls start hidden; onCreate then picks the visible container through
        // landscape() or portrait().
        containerLand.setVisibility(View.GONE);
        rlAnima = (RelativeLayout) findViewById(id.rl_anima);

        // Portrait and landscape each have their own play button, time labels, status text, seek
        // bar and animation. Every state change below updates both sets, so a rotation shows the
        // same state.
        btnPlay = (ImageView) containerPort.findViewById(id.iv_play);
        btnPlay.setOnClickListener(this);

        btnPlayLand = (ImageView) containerLand.findViewById(id.iv_play_land);
        btnPlayLand.setOnClickListener(this);

        tvCurtime = (TextView) containerPort.findViewById(id.tv_current_time_land);
        tvCurtime = (TextView) containerPort.findViewById(id.tv_current_time);
        tvTotalTime = (TextView) containerPort.findViewById(id.tv_total_time);
        tvCurtimeLand = (TextView) containerLand.findViewById(id.tv_current_time_land);
        tvTotalTimeLand = (TextView) containerLand.findViewById(id.tv_total_time_land);

        tvPlaying = (TextView) containerPort.findViewById(id.tv_playing);
        tvPlayingLand = (TextView) containerLand.findViewById(id.tv_playing_land);

        sbProgress = (SeekBar) containerPort.findViewById(id.sb_progress);

        gifImageView = (GifImageView) containerPort.findViewById(id.iv_anim);
        gifImageViewLand = (GifImageView) containerLand.findViewById(id.iv_anim_land);

        // Both progress bars share one listener, which keeps them in step.
        sbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        sbProgressLand = (SeekBar) containerLand.findViewById(id.sb_progress_land);
        sbProgressLand.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Looked up on the whole layout rather than in a container; it becomes visible only
        // through rlVolume in setVolumeBarVisibleThenGone.
        sbVolumeland = (SeekBar) findViewById(id.sb_volume_land);

        mIvVolume = (ImageView) findViewById(id.iv_volume);
        mLlVolumeGuide = (LinearLayout) findViewById(id.ll_volume_guide);

        sbVolumeland.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Any change, whether from a drag, a PC report or onVolumeSlide, shows the volume
                // bar and restarts its hide timer.
                setVolumeBarVisibleThenGone();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once, when the thumb is released, not on every step of the
                // drag.
                int progress = seekBar.getProgress();
                SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
                hepler.sendQuickVideoVolume(progress);
                setVolumeBarVisibleThenGone();
            }
        });

        // The lock button lives only in the landscape controls, which is why returning to portrait
        // unlocks.
        btnLock = (ImageView) containerLand.findViewById(id.iv_lock);
        btnLock.setOnClickListener(this);

        rlOperationBarLand = (RelativeLayout) containerLand.findViewById(id.rl_operation_bar);
        rlVolume = (RelativeLayout) findViewById(id.rl_volume);

        gestureDetector = new GestureDetector(mContext, new VolumeGestureListener());
        // 初始化屏幕方向监听器
        startListener();
        // Title bar setup comes last in initView; initData then relies on it for the rotate
        // button.
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(id.title_bar);
        mTitleBar.setTitle("");
        mTitleBar.showLogo(false);
        mTitleBar.showBackButton(true);
        mTitleBar.showRightButton(true);
        mTitleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        mTitleBar.setRightButtonDrawable(R.drawable.qv_bt_rotate_90_selector);
        mTitleBar.getImageButton().setPadding(0, 0, 0, 0);
        mTitleBar.getImageButton().setBackground(null);

        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the exit confirmation instead of closing at once.
                onBackPressed();
            }
        });

        mTitleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendQuickVideoDataOrder helper = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
                // This handler only sends the rotate command to the PC and logs it; this screen's
                // own orientation is untouched.
                helper.sendQuickVideoRotate();
                // 业务日志
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickRotate(videoInfo.isRecord(), videoInfo.getPath());
            }
        });
    }

    public void initData() {
        tvCurtime.setText("00:00");
        tvCurtimeLand.setText("00:00");
        // Formatted by DateUtil from the millisecond duration with the mm:ss pattern that the
        // current-time labels also use.
        String totalTime = DateUtil.getTimeStrByMillisSecond("mm:ss", videoInfo.getMillisecondDuration());
        tvTotalTime.setText(totalTime);
        tvTotalTimeLand.setText(totalTime);

        // 根据PC版本决定是否支持旋转功能
        boolean isSupportRotate = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.VIDEO_ROTATE);
        // The rotate button is hidden when the connected PC version does not support video
        // rotation.
        mTitleBar.getImageButton().setVisibility(isSupportRotate ? View.VISIBLE : View.GONE);

        // Starts the first-run gesture guide, which stays away once its seen flag has been stored.
        showVolumeGuide();
    }


    /**
     * 设置屏幕方向感应器监听
     */
    private final void startListener() {
        // Readings of 0–30 or 330 degrees and above count as portrait, and 230–310 count as
        // landscape. Angles between these bands change nothing, and neither does the -1 reported
        // when the device lies flat.
        mOrientationListener = new OrientationEventListener(VideoOperationActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if(isLock){// 锁屏后不监听屏幕旋转
                    return;
                }

                // 系统未自动方向
                if(!isSystemAutoOri()){
                    return;
                }

                // 由竖屏旋转到其它角度时切换横屏或者竖屏，包括锁定横竖屏时的切换
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    // portrait
                    if(mClick){
                        // After a button or PC event requested landscape (mIsLand true, mClickLand
                        // false), a portrait reading does nothing. For example, tapping full
                        // screen while holding the phone upright keeps landscape until the phone
                        // turns to about 270 degrees. That reading clears mClick in the branch
                        // below, and automatic rotation resumes.
                        if(!mIsLand || mClickLand){
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    }else if(mIsLand){
                        // The sensor reads upright while landscape was set automatically, so
                        // rotate back; the configuration change then updates the layout and
                        // notifies the PC.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        mClick = false;
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    // landscape
                    if(mClick){
                        // Mirror of the portrait case: after a requested portrait (mIsLand false,
                        // mClickPort false), landscape readings are ignored until the device has
                        // been upright once.
                        if(mIsLand || mClickPort){
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    }else if(!mIsLand){
                        // Only SCREEN_ORIENTATION_LANDSCAPE is ever requested, so one landscape
                        // direction is used.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        mClick = false;
                    }
                }
            }
        };
        // Disabled and released again in onDestroy.
        mOrientationListener.enable();//启用监听
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path in this class calls finish(): the exit dialog, a PC close command and
        // the switch to unconnected mode. stopLive therefore runs for each of them.
        QuickVideoHelper.stopLive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销屏幕方向监听器
        mOrientationListener.disable();
        mOrientationListener = null;
        // Passing false leaves the seen flag unstored, so a guide interrupted here shows again
        // next time.
        cancelShowVolumeGuide(false);
        cancelVolumeBarHandlerEvent();
        // Drops any pending screen-mode notification so it cannot run after the activity is gone.
        if(null != mScreenHandler){
            mScreenHandler.removeCallbacksAndMessages(null);
        }

        // 业务日志
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickOperateExit(mEnterTime, videoInfo.getPath());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 通知PC全屏或者半屏
     *
     * @param isFullScreen 是否全屏
     */
    private void sendVideoScreen(final boolean isFullScreen, final boolean isLockScreen) {
        // Created on first use and reused afterwards.
        if(null == mScreenHandler){
            mScreenHandler = new Handler(Looper.getMainLooper());
        }
        // Each call cancels the previous pending one, so only the last screen mode within 500 ms
        // is reported; for example, a quick switch to landscape and back sends only the
        // normal-screen command.
        mScreenHandler.removeCallbacksAndMessages(null);
        mScreenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();

                // When the PC itself asked for this screen mode, the command is not echoed back;
                // the analytics event is still recorded either way.
                if(!mIsPcSync){ // PC非同步响应
                    Log.d("#####", "视频快传，是否全屏："+isFullScreen);
                    if(isFullScreen){
                        hepler.sendQuickVideoFullScreen();
                    }else{
                        hepler.sendQuickVideoNormalScreen();
                    }
                }

                // 业务日志
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickScreen(isFullScreen, (mIsPcSync?0:1), (isLockScreen?0:1), videoInfo.getPath());
                // The PC-sync mark covers a single notification and is cleared after use.
                mIsPcSync = false;
            }
        }, 500L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each orientation change shows the matching controls and schedules the screen-mode report
        // to the PC.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
            sendVideoScreen(true, isLock);
        } else {
            portrait();
            sendVideoScreen(false, isLock);
            // The lock button is inside the hidden landscape container, so portrait always
            // releases the lock; otherwise the hidden title bar would have no visible unlock
            // control.
            if (isLock) {
                btnLock.setImageResource(R.drawable.qv_icon_unlock_selector);
                isLock = false;
                unlockOperation();
            }
        }
    }

    private void landscape() {
        // Full-screen layout hides the system bars and swaps in the landscape container;
        // portrait() reverses each step.
        hideSystemUI();
        mTitleBar.showInlineStatusBar(false);

        containerLand.setVisibility(View.VISIBLE);
        containerPort.setVisibility(View.GONE);
    }

    private void portrait() {
        showSystemUI();
        mTitleBar.showInlineStatusBar(true);

        containerPort.setVisibility(View.VISIBLE);
        containerLand.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // clickResponseHelper comes from BaseActivity; when it rejects a click, nothing happens.
        if (!clickResponseHelper.onClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_enter_full_screen) {
            // A local request, so the resulting screen change is reported to the PC.
            mIsPcSync = false;
            mClick = true;
            // The layout switches at once, before the configuration change from the rotation
            // arrives.
            landscape();
            // 旋转屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = true;
            // Keeps the sensor from undoing this until the device is actually held in landscape;
            // see the orientation listener.
            mClickLand = false;
        } else if (id == R.id.iv_exit_full_screen) {
            mIsPcSync = false;
            mClick = true;
            portrait();
            // 旋转屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
            // Same guard for portrait: landscape readings are ignored until the device has been
            // upright.
            mClickPort = false;
        } else if (id == R.id.iv_play || id == R.id.iv_play_land) {
            onClickPlay();
        } else if (id == R.id.iv_lock) {
            onClickLock();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouch = true;
        // A gesture the detector consumes returns here and skips the ACTION_UP bookkeeping below.
        if (gestureDetector.onTouchEvent(event))
            return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // End of gesture: the next drag re-reads its volume baseline, and PC volume
                // reports are accepted again.
                curVolume = -1;
                isTouch = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly; only the dialog's exit button does.
        showExitDialog();
    }

    /**
     * 快传锁屏按钮点击
     */
    public void onClickLock() {
        // Toggles lock mode; the flag also stops the orientation listener and the volume gesture
        // from acting.
        if (isLock) {
            btnLock.setImageResource(R.drawable.qv_icon_unlock_selector);
            isLock = false;
            unlockOperation();
        } else {
            btnLock.setImageResource(R.drawable.qv_icon_lock_selector);
            isLock = true;
            lockOperation();
        }
        DataAnalysisHelper.getInstance().eventQvLockScreen(ConstantUtils.PPT_PLAY_STATUS);
    }

    public void lockOperation() {
        mTitleBar.setVisibility(View.GONE);
        rlOperationBarLand.setVisibility(View.GONE);
    }

    public void unlockOperation() {
        mTitleBar.setVisibility(View.VISIBLE);
        rlOperationBarLand.setVisibility(View.VISIBLE);
    }

    /**
     * 播放暂停按钮点击
     */
    public void onClickPlay() {
        // Marks the coming PC play event as caused by this tap in the analytics log.
        isOperateFromPc = false;
        DataAnalysisHelper.getInstance().eventQvVideoPlay(ConstantUtils.PPT_PLAY_STATUS);
        SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
        // The UI switches before the PC answers; the PC's play, pause and stop events later set
        // the same state again.
        if (isPlaying) {
            btnPlayLand.setBackgroundResource(R.drawable.qv_bt_preview_land_selector);
            btnPlay.setBackgroundResource(R.drawable.qv_bt_preview_selector);
            mTvPlayTips.setText(getString(R.string.quick_video_click_play));
            isPlaying = false;
            tvPlaying.setText(getResources().getString(R.string.video_pause));
            tvPlayingLand.setText(getResources().getString(R.string.video_pause));
            hepler.sendQuickVideoPause();
            gifDrawable.stop();//关闭Gif动画
            gifDrawableLand.stop();//关闭Gif动画
            // Seek bars stay enabled while paused; only a PC stop disables them.
            sbProgress.setEnabled(true);
            sbProgressLand.setEnabled(true);

        } else {
            btnPlayLand.setBackgroundResource(R.drawable.qv_bt_stop_land_selector);
            btnPlay.setBackgroundResource(R.drawable.qv_bt_stop_selector);
            mTvPlayTips.setText(getString(R.string.quick_video_click_pause));
            isPlaying = true;

            tvPlaying.setText(getResources().getString(R.string.video_playing));
            tvPlayingLand.setText(getResources().getString(R.string.video_playing));

            //Gif动画初始化
            try {
                // New drawables are created on every play. If loading throws, the exception is
                // printed and the earlier drawables stay in use.
                gifDrawable = new GifDrawable(getResources(), R.drawable.gif_playing);
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawableLand = new GifDrawable(getResources(), R.drawable.gif_playing_land);
                gifImageViewLand.setImageDrawable(gifDrawableLand);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The play command goes out after the UI has switched.
            hepler.sendQuickVideoPlay();
            sbProgress.setEnabled(true);
            sbProgressLand.setEnabled(true);
        }
    }

    /**
     * Converts a percentage to whole seconds, rounding down. A 185000 ms video at progress 50
     * gives 185000 × 0.5 / 1000 = 92.5, floored to 92.
     */
    private int getVideoTimeSeconds(int progress) {
        long total = videoInfo.getMillisecondDuration();
        float progressPer = ((float) progress) / 100;
        return (int) Math.floor((total * progressPer) / 1000);
    }

    /**
     * Inverse conversion that takes milliseconds and truncates: 92500 ms of 185000 gives 50. With
     * a zero duration, the float division yields NaN (0 after the cast) for time 0 and Infinity
     * (Integer.MAX_VALUE) otherwise.
     */
    private int getSeekBarProgress(long time) {
        long total = videoInfo.getMillisecondDuration();
        float progressPer = (float) time / (float) total;
        return (int) (progressPer * 100);
    }

    /**
     * Shared by both progress bars.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Labels follow every change, whether from a drag or from setProgress calls made by PC
            // events.
            int curTime = getVideoTimeSeconds(progress);
            String time = DateUtil.getTimeStrBySecond("mm:ss", curTime);
            tvCurtime.setText(time);
            tvCurtimeLand.setText(time);
            // Mirrors the value to the other bar; that bar's callback mirrors it back, and the
            // echo stops because setting an unchanged value reports no change.
            if (seekBar == sbProgress && sbProgressLand != null) {
                sbProgressLand.setProgress(progress);
            }
            if (seekBar == sbProgressLand && sbProgress != null) {
                sbProgress.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sent as percentage × 1000, so 50 becomes 50000, the same scale that PC progress
            // events are divided by.
            int progress = seekBar.getProgress() * 1000;
            SendQuickVideoDataOrder hepler = TalkWithServer.getInstance()
                    .getmSendQuickVideoDataOrder();
            hepler.sendQuickVideoProgress(progress);
            // 业务日志
            DataAnalysisHelper.getInstance().eventQvVideoSeek(ConstantUtils.PPT_PLAY_STATUS);
        }
    };


    /**
     * Reads the applied configuration, not mIsLand, so it reflects the current layout rather than
     * a requested orientation.
     */
    public boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Time of the last volume send that went out immediately; only onVolumeSlide updates it.
     */
    long lastUpdateTime = 0;

    /**
     * Looked up once when the activity object is constructed, unlike the other send paths, which
     * fetch the helper at each use.
     */
    SendQuickVideoDataOrder heplerV = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();

    /**
     * A no-argument Handler binds to the constructing thread's looper, which is the main thread
     * for an activity.
     */
    Handler handler = new Handler();

    /**
     * Latest volume computed by onVolumeSlide; delayedSendTask reads it when it runs, so it sends
     * the newest value rather than the one current at scheduling.
     */
    int index = 0;
    /**
     * Trailing send for throttled volume changes; unlike the immediate send, it is also logged.
     */
    private Runnable delayedSendTask = new Runnable() {
        @Override
        public void run() {
            if (heplerV != null) {
                heplerV.sendQuickVideoVolume(index);
            }
            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickOperateVoice(1, index, videoInfo.getPath());
        }
    };

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        // The baseline is read once per gesture, so percent is measured from the gesture start and
        // each call sets an absolute level, not a cumulative one.
        if (curVolume == -1) {
            curVolume = sbVolumeland.getProgress();

            if (curVolume < 0)
                curVolume = 0;
        }

        // With baseline 40, a drag up by a quarter of the screen height (percent 0.25) gives 65; a
        // drag down by half gives -10, clamped to 0.
        index = (int) (percent * 100) + curVolume;
        if (index > 100) {
            index = 100;
        } else if (index < 0) {
            index = 0;
        }

        // 变更声音
        sbVolumeland.setProgress(index);

        // The setProgress above also runs the volume bar's listener, which shows the bar; the icon
        // shows muted only at exactly 0.
        mIvVolume.setImageResource(index > 0
                ? R.drawable.qv_icon_volume_on : R.drawable.qv_icon_volume_off);

        // 取消旧的任务
        handler.removeCallbacks(delayedSendTask);

        // 如果超过500ms，立即发送
        if ((System.currentTimeMillis() - lastUpdateTime) > 500.0) {
            // More than 500 ms since the last immediate send means the value goes out now and the
            // window restarts. Inside the window, each call re-schedules delayedSendTask 50 ms
            // ahead, so the final value of a fast drag goes out once 50 ms pass without a new
            // call.
            if (heplerV != null) {
                heplerV.sendQuickVideoVolume(index);
            }

            lastUpdateTime = System.currentTimeMillis();
        } else {
            handler.postDelayed(delayedSendTask, 50L);
        }

        // Using the gesture counts as having seen the guide, so the guide is marked done and
        // hidden now.
        cancelShowVolumeGuide(true);

        mLlVolumeGuide.setVisibility(View.GONE);
    }

    /**
     * 退出提示dialog
     */
    private void showExitDialog() {
        // Captured when the dialog opens; the exit button reports it together with the
        // confirmation time.
        final long beginTime = System.currentTimeMillis();
        DialogBuilder builder = new DialogBuilder(this);
        builder.setContent(getString(R.string.dlg_exit_video_play_ensure))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.dlg_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // 业务日志
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickOperateExitConfirm("取消", videoInfo.getPath());
                    }
                })
                .addButton(new IButton() {

                    @Override
                    public String getLabel() {
                        return getString(R.string.ocr_dlg_exit);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // finish() also stops the live stream; the close command to the PC follows
                        // it.
                        finish();
                        SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
                        hepler.sendQuickVideoClose();
                        long endTime = System.currentTimeMillis();
                        DataAnalysisHelper.getInstance().eventCancelExitVideoQuick(ConstantUtils.PPT_PLAY_STATUS, beginTime, endTime);
                        DataAnalysisHelper.getInstance().eventQvEnsureClosePcPlay(ConstantUtils.PPT_PLAY_STATUS);
                        // 业务日志
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickOperateExitConfirm("确定", videoInfo.getPath());
                    }
                })
                .show();

    }

    /**
     * Sticky subscription: an event posted before this activity subscribed is still delivered, and
     * removing it stops the same event from reaching a later subscription again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoCloseEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoCloseEvent():收到PC命令->关闭!!!");
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoPlayEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoPlayEvent():收到PC命令->播放!!!");
        // Same UI switch as the local play path, applied when the PC confirms or starts playback.
        btnPlayLand.setBackgroundResource(R.drawable.qv_bt_stop_land_selector);
        btnPlay.setBackgroundResource(R.drawable.qv_bt_stop_selector);
        mTvPlayTips.setText(getString(R.string.quick_video_click_pause));
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.gif_playing);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawableLand = new GifDrawable(getResources(), R.drawable.gif_playing_land);
            gifImageViewLand.setImageDrawable(gifDrawableLand);
        } catch (IOException e) {
            e.printStackTrace();
        }
        isPlaying = true;
        sbProgress.setEnabled(true);
        sbProgressLand.setEnabled(true);

        tvPlaying.setText(getResources().getString(R.string.video_playing));
        tvPlayingLand.setText(getResources().getString(R.string.video_playing));

        // 业务日志
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickEnterOperate(videoInfo.getPath(), isOperateFromPc);
        // The log call above uses the tag value from before this event. After a local tap, the
        // first play event logs false; any later play event without a tap logs true.
        isOperateFromPc = true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoStopEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoStopEvent():收到PC命令->停止!!!");
        EventBus.getDefault().removeStickyEvent(event);
        btnPlayLand.setBackgroundResource(R.drawable.qv_bt_preview_land_selector);
        btnPlay.setBackgroundResource(R.drawable.qv_bt_preview_selector);
        mTvPlayTips.setText(getString(R.string.quick_video_click_play));
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        if (gifDrawableLand != null) {
            gifDrawableLand.stop();
        }

        isPlaying = false;
        // A stop resets progress to zero and disables seeking until the next play event re-enables
        // it.
        sbProgress.setProgress(0);
        sbProgressLand.setProgress(0);
        tvCurtime.setText("00:00");
        tvCurtimeLand.setText("00:00");
        sbProgress.setEnabled(false);
        sbProgressLand.setEnabled(false);

        tvPlaying.setText("");
        tvPlayingLand.setText("");

        // Stop also ends lock mode, so the hidden controls come back.
        if(isLock){
            btnLock.setImageResource(R.drawable.qv_icon_unlock_selector);
            isLock = false;
            unlockOperation();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoPauseEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoPauseEvent():收到PC命令->暂停!!!");
        EventBus.getDefault().removeStickyEvent(event);
        btnPlayLand.setBackgroundResource(R.drawable.qv_bt_preview_land_selector);
        btnPlay.setBackgroundResource(R.drawable.qv_bt_preview_selector);
        mTvPlayTips.setText(getString(R.string.quick_video_click_play));
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        if (gifDrawableLand != null) {
            gifDrawableLand.stop();
        }
        // Unlike stop, pause keeps the progress and leaves seeking enabled.
        isPlaying = false;

        tvPlaying.setText(getResources().getString(R.string.video_pause));
        tvPlayingLand.setText(getResources().getString(R.string.video_pause));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoVolumeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        // 如果在控制PC声音，暂时忽略PC的声音变化
        if (isTouch) {
            return;
        }

        // The explicit call below still shows the bar when the value is unchanged, because
        // setProgress then reports nothing to the listener.
        sbVolumeland.setProgress((int) event.volumeProgress);
        setVolumeBarVisibleThenGone();
        // 业务日志
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickOperateVoice(0, sbVolumeland.getProgress(), videoInfo.getPath());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoProgressEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoProgressEvent():收到PC命令->进度调整!!!");
        EventBus.getDefault().removeStickyEvent(event);
        // The wire value is percentage × 1000, so 50000 becomes 50.0.
        float progress = (event.progress * 1.0f / 1000);
        // setProgress runs the shared listener, which writes the labels from the millisecond
        // duration; the lines below then overwrite them.
        sbProgress.setProgress((int) progress);
        sbProgressLand.setProgress((int) progress);
        // Here getDuration() is treated as seconds, since the result is multiplied by 1000 for
        // formatting. A duration of 185 at 50.0 gives 92, formatted from 92000 ms.
        int second = (int) (videoInfo.getDuration() * (progress / 100));
        String time = DateUtil.getDateFormatString(second * 1000L, "mm:ss");
        tvCurtime.setText(time);
        tvCurtimeLand.setText(time);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoFullScreenEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Marks this rotation as PC-driven, when one will follow, so the resulting configuration
        // change does not echo a full-screen command back to the PC.
        mIsPcSync = !isLand();
        // Same flag sequence as the enter-full-screen button, so the sensor listener waits for the
        // device to reach landscape before it resumes.
        mClick = true;
        landscape();
        // 旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mIsLand = true;
        mClickLand = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoNormalScreenEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Marks the rotation as PC-driven only when the screen is landscape now, so a real change
        // to portrait, and its suppressed echo, will follow.
        mIsPcSync = isLand();
        mClick = true;
        portrait();
        // 旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsLand = false;
        mClickPort = false;
    }
    /**
     * 接收PC中视频当前播放进度（每3秒一次）事件
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoCurrentProgressEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoCurrentProgressEvent():收到PC命令->同步进度（每3秒一次）!!!");
        // The cast binds before the division, so 73500 becomes 73, on the same percentage × 1000
        // scale as seeks.
        int progress = (int) event.progress / 1000;
        // Only the bars are set; the shared listener updates the time labels from them.
        sbProgress.setProgress(progress);
        sbProgressLand.setProgress(progress);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "连接成功!!!");

        // Only URL-based videos are reopened after a reconnect; a video opened by display name is
        // left alone.
        if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getUrl())){
            SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
            // The old session on the PC is closed before QuickVideoHelper reopens the video.
            hepler.sendQuickVideoClose();
            hideLinkRelDialog();
            QuickVideoHelper helper = new QuickVideoHelper(this);
            helper.offlineReconnectWhenVideoPlay(videoInfo);
        }
    }

    /**
     * Not sticky, so it is delivered only while this activity is subscribed.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "Switch2UnConnectModeEvent():关闭页面!!!");
        finish();
    }

    private void setVolumeBarVisibleThenGone() {
        int progress = sbVolumeland.getProgress();

        if(null == mVolumeBarHandler){
            mVolumeBarHandler = new Handler(Looper.getMainLooper());
        }

        // Each call cancels the pending hide, so the bar stays visible until 500 ms after the last
        // change.
        mVolumeBarHandler.removeCallbacksAndMessages(null);
        rlVolume.setVisibility(View.VISIBLE);
        mVolumeBarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide is skipped once the activity is finishing; onDestroy also clears this
                // handler.
                if (!isFinishing()) {
                    rlVolume.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    private void cancelVolumeBarHandlerEvent(){
        if(null != mVolumeBarHandler){
            mVolumeBarHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示手势指引
     */
    private void showVolumeGuide() {
        if(null != mLlVolumeGuide){
            //显示手势指引界面
            final SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
            boolean hasGuide = sp.getBoolean(TAG_VOLUME_GUIDE);
            // The guide appears 100 ms after setup and hides 3 s later. The seen flag is stored
            // only when that hide runs, or when a volume slide cancels the guide.
            if (!hasGuide) {
                if (mGuideHandler == null) {
                    mGuideHandler = new Handler(Looper.getMainLooper());
                }
                mGuideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears anything else queued on the guide handler before scheduling the
                        // hide.
                        mGuideHandler.removeCallbacksAndMessages(null);
                        if (!isFinishing()) {
                            mLlVolumeGuide.setVisibility(View.VISIBLE);
                        }
                        mGuideHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    mLlVolumeGuide.setVisibility(View.GONE);
                                }
                                // Stored even when finishing, so a guide that ran its full time is
                                // not shown again.
                                sp.putBoolean(TAG_VOLUME_GUIDE, true);
                            }
                        }, 3000);
                    }
                }, 100);
            }
        }
    }

    /**
     * 取消引导
     *
     * @param isNeverGuide 记录从不引导
     */
    private void cancelShowVolumeGuide(boolean isNeverGuide) {
        final SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        // Removes both the pending show and the pending hide; with isNeverGuide false, the seen
        // flag is left untouched.
        if (mGuideHandler != null) {
            mGuideHandler.removeCallbacksAndMessages(null);
        }
        if (isNeverGuide) {
            sp.putBoolean(TAG_VOLUME_GUIDE, true);
        }
    }

    /**
     * 判断系统中是否自动旋转
     *
     */
    private boolean isSystemAutoOri() {
        // 0:未开启系统自动旋转 1:开启系统自动旋转
        try {
            // A value of 1 means auto-rotate is on; any other value makes the sensor listener
            // ignore readings.
            int ori = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (ori != 1) {
                return false;
            }
        } catch (Exception e) {
            // A failed read falls through to true, so rotation follows the sensor when the setting
            // cannot be read.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 音量手势监听器
     */
    private class VolumeGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Lock mode disables the volume gesture.
            if (isLock) {
                return false;
            }

            // Either event can be null; the scroll is then ignored.
            if (e1 == null || e2 == null) {
                return false;
            }

            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();

            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            // Only drags that start in the right two fifths of the screen count, for example past
            // x = 1152 on a display 1920 pixels wide.
            if (mOldX > windowWidth * 3.0 / 5) {
                // Upward movement is positive: starting at y 800 and now at 530 on a display 1080
                // pixels high gives 270 / 1080 = 0.25.
                onVolumeSlide((mOldY - y) / windowHeight);
            }

            // Returns the base result, which is false, so the detector does not claim the scroll.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }
}
