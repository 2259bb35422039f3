/*
 * A playback control overlay: it inflates a control layout and drives a MediaPlayer through a
 * play/pause button, position and volume seek bars, a mute button, an orientation button, an exit
 * button, and drag gestures across the whole view. Each position or volume drag goes through
 * start, changing and stop steps. The start step records the starting value and sets mAdjustType.
 * The changing step clamps each new value and applies it only while mAdjustType matches. The stop
 * step reports the net change to ActionCallback as a percent and starts a 300 ms timer that clears
 * the matching "changing" flag. The owner calls update() to repaint views from player state, and
 * setMediaPlayer must come first because several paths use mPlayer without a null check.
 */
package com.nd.pptshell.mediacontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.pptshell.mediacontrol.model.MediaStatus.PlayStatus;
import com.nd.pptshell.mediacontrol.ui.view.PositionIndicatorView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 视频播放控制器
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Player being controlled; null until setMediaPlayer, and most handlers skip their work while
     * it is null.
     */
    private MediaPlayer mPlayer;
    private ActionCallback mActionCallback;

    private RelativeLayout mRlBottom;
    private ImageView mIvAction;
    private TextView mTvPosition;
    private SeekBar mSbPosition;
    private TextView mTvDuration;
    private PositionIndicatorView mPositionIndicator;
    private RelativeLayout mRlVolume;
    private ImageView mIvVolume;
    private SeekBar mSbVolume;
    private ImageView mIvOrientation;
    private TextView mTvExit;
    private View mVCenter;

    /**
     * Set true when a drag starts and cleared 300 ms after it ends; the clearing runs from an
     * RxJava timer callback, so these fields are volatile for readers on other threads.
     */
    private volatile boolean mIsChangingVolume;
    private volatile boolean mIsChangingPosition;

    /**
     * Which drag is in progress; changingPosition and changingVolume ignore input unless it
     * matches, so one gesture never moves both position and volume.
     */
    private enum AdjustType {
        NONE, VOLUME, POSITION
    }

    private AdjustType mAdjustType = AdjustType.NONE;
    /**
     * Rounds reported percents to two decimals; Locale.US keeps '.' as the separator so
     * Float.parseFloat can read the text back, e.g. 0.123 becomes ".12", then 0.12.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Values captured by startChangePosition and startChangeVolume, used by the stop steps to
     * compute the net change.
     */
    private long mPositionWhenStartChange;
    private int mVolumeWhenStartChange;
    private ControlGestureDetector mControlGestureDetector;
    // 拖动调整进度后，延时解锁的时间
    private final long CHANGING_UNLOCK_DELAY_MILLIS = 300;
    /**
     * Pending unlock timers, kept so a new drag can cancel an unlock that has not fired yet.
     */
    private Subscription mUnlockChangingPositionSubscription;
    private Subscription mUnlockChangingVolumeSubscription;
    private Util mUtil;
    /**
     * Volume restored when unmuting; setLastVolume only stores positive values, so unmuting never
     * restores 0.
     */
    private int mLastVolume = 50;

    public MediaController(@NonNull Context context) {
        super(context);
        init();
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor; views and their listeners are bound first, then the gesture
     * detector is built.
     */
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become this view's children and the
        // findViewById calls below resolve against them.
        inflater.inflate(R.layout.mc_layout_media_control, this, true);
        mVCenter = findViewById(R.id.v_center);
        mTvExit = (TextView) findViewById(R.id.tv_exit);
        mIvOrientation = (ImageView) findViewById(R.id.iv_orientation);
        mIvAction = (ImageView) findViewById(R.id.iv_action);
        mRlVolume = (RelativeLayout) findViewById(R.id.rl_volume);
        mIvVolume = (ImageView) findViewById(R.id.iv_volume);
        mSbVolume = (SeekBar) findViewById(R.id.sb_volume);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom_pro);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mSbPosition = (SeekBar) findViewById(R.id.sb_position);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mPositionIndicator = (PositionIndicatorView) findViewById(R.id.v_position_indicator);
        // Volume runs 0–100, matching the clamp in changingVolume and the /100f percent math.
        mSbVolume.setMax(100);

        // Cycles by status: PAUSE resumes, STOP or IDLE starts (the callback is told whether this
        // was a replay from STOP), START or RESUME pauses; any other status does nothing.
        mIvAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    PlayStatus status = mPlayer.getCurrentStatus();
                    if (status == PlayStatus.PAUSE) {
                        mPlayer.resume();
                        if (mActionCallback != null) {
                            mActionCallback.onResume();
                        }
                    } else if (status == PlayStatus.STOP || status == PlayStatus.IDLE) {
                        mPlayer.start();
                        if (mActionCallback != null) {
                            mActionCallback.onStart(status == PlayStatus.STOP);
                        }
                    } else if (status == PlayStatus.START || status == PlayStatus.RESUME) {
                        mPlayer.pause();
                        if (mActionCallback != null) {
                            mActionCallback.onPause();
                        }
                    }
                }

            }
        });

        // Only user-driven changes seek; setProgress calls from updatePositionView arrive with
        // fromUser false, so refreshes do not feed back into seeks.
        mSbPosition.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    changingPosition(progress);
                }
            }

        });

        // Returns false so the SeekBar still handles the touch itself; DOWN opens the position
        // drag and UP closes it.
        mSbPosition.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startChangePosition();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopChangePosition(false);
                }
                return false;
            }
        });

        mSbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    changingVolume(progress);
                }
            }

            // setLastVolume ignores 0, so a drag down to zero keeps the earlier non-zero value for
            // the next unmute.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int progress = (int) adjustNumber(seekBar.getProgress(), 0, 100);
                setLastVolume(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int volume = (int) adjustNumber(seekBar.getProgress(), 0, 100);
                setLastVolume(volume);
            }
        });

        mSbVolume.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startChangeVolume();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopChangeVolume(false);
                }
                return false;
            }
        });

        mTvExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallback != null) {
                    mActionCallback.onExit();
                }
            }
        });
        // Only notifies the callback; the icon changes when the owner switches mode and calls
        // update().
        mIvOrientation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (!mPlayer.isFullScreen()) {
                        if (mActionCallback != null) {
                            mActionCallback.onEnterFullScreen();
                        }
                    } else {
                        if (mActionCallback != null) {
                            mActionCallback.onEnterNormalScreen();
                        }
                    }
                }
            }
        });
        // Mute toggle. At volume 70: mLastVolume becomes 70, the volume goes to 0 and the reported
        // percent is -0.70. At volume 0 with mLastVolume 40: the volume goes to 40 and the percent
        // is 0.40. mPlayer must already be set.
        mIvVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int endVolume = 0;
                int startVolume = 0;
                if (mPlayer.getVolume() > 0) {
                    // 将要静音
                    mLastVolume = mPlayer.getVolume();
                    startVolume = mLastVolume;
                } else {
                    // 将要取消静音
                    endVolume = mLastVolume;
                }
                mPlayer.setVolume(endVolume);
                if (mActionCallback != null) {
                    float percent = Float.parseFloat(mDecimalFormat.format((endVolume - startVolume) / 100f));
                    mActionCallback.onVolumeChange(mPlayer.getVolume(), percent, false);
                    // Receives the new volume, which is 0 when muting.
                    mActionCallback.onMuteVolumeClick(endVolume);
                }
            }
        });
    }

    private void initData() {
        // The detector turns drags on this view into vertical moves (volume) or horizontal moves
        // (position). isStartChange makes the matching start step run once per gesture.
        mControlGestureDetector = new ControlGestureDetector(getContext(),
                new ControlGestureDetector.OnControlListener() {
                    private boolean isStartChange;

                    @Override
                    public void onActionDown() {
                    }

                    @Override
                    public void onUpOrDownMove(float percent) {
                        // percent is added directly as volume points because the range is 0–100,
                        // e.g. 40 + 12.5 gives 52 after the int cast.
                        int volume = (int) (mPlayer.getVolume() + percent);
                        if (!this.isStartChange) {
                            startChangeVolume();
                            this.isStartChange = true;
                        }
                        changingVolume(volume);
                    }

                    @Override
                    public void onLeftOrRightMove(float percent) {
                        if (!this.isStartChange) {
                            startChangePosition();
                            this.isStartChange = true;
                        }
                        long totalTimeDurationMills = mPlayer.getDuration();
                        long currentPositionMills = mPlayer.getCurrentPosition();
                        // percent is a share of the whole duration, e.g. duration 200000 ms,
                        // position 50000 ms and percent 10 give 70000 ms.
                        long newPosition = (long) (currentPositionMills + totalTimeDurationMills * (percent / 100));

                        changingPosition(newPosition);
                    }

                    @Override
                    public void onActionUp() {
                        // Reset so the next gesture runs its start step again; only the drag that
                        // mAdjustType records is closed.
                        isStartChange = false;
                        if (mAdjustType == AdjustType.POSITION) {
                            stopChangePosition(true);
                        } else if (mAdjustType == AdjustType.VOLUME) {
                            stopChangeVolume(true);
                        }
                    }

                    @Override
                    public void onMoveCancel() {
                    }
                });

        // Every touch on the view goes to the detector, and its return value decides whether the
        // event is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mControlGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Cancelling a pending unlock keeps isChangingPosition true across back-to-back drags. The tag
     * starts as false (backward icon) and the seek bar stays unpressed until the first real
     * change.
     */
    private void startChangePosition() {
        if (mPlayer != null) {
            cancelUnlockChangingPosition();
            setIsChangingPosition(true);
            setAdjustType(AdjustType.POSITION);
            mPositionWhenStartChange = mPlayer.getCurrentPosition();
            mSbPosition.setPressed(false);
            mPositionIndicator.setTag(false);
        }
    }

    /**
     * Ignored while idle or stopped, or while another adjustment is active. The target is clamped
     * to [0, duration], and the tag records whether it lies ahead of the current position, which
     * updatePositionIndicator reads to choose the icon.
     */
    private void changingPosition(long position) {
        if (mPlayer != null && mPlayer.getDuration() >= 0 && !isStopStatus()
                && mAdjustType == AdjustType.POSITION) {
            if (!mSbPosition.isPressed()) {
                mSbPosition.setPressed(true);
            }
            if (mPositionIndicator.getVisibility() != View.VISIBLE) {
                mPositionIndicator.setVisibility(View.VISIBLE);
            }

            long adjustPosition = (long) adjustNumber(position, 0, mPlayer.getDuration());
            mPositionIndicator.setTag(adjustPosition > mPlayer.getCurrentPosition());
            mPlayer.seekTo(adjustPosition);
        }
    }

    /**
     * The net change is reported as a fraction of duration, e.g. start 30000, now 45000, duration
     * 60000 gives 0.25. A zero duration reports 0 and avoids division by zero, and nothing is
     * reported while idle or stopped.
     */
    private void stopChangePosition(boolean isGesture) {
        if (mPlayer != null) {

            if (mActionCallback != null && !isStopStatus()) {
                float percent = 0f;
                long curPos = mPlayer.getCurrentPosition();
                if (mPlayer.getDuration() > 0) {
                    percent = 1f * (curPos - mPositionWhenStartChange) / mPlayer.getDuration();
                    percent = Float.parseFloat(mDecimalFormat.format(percent));
                }
                mActionCallback.onPositionChange(mPlayer.getCurrentPosition(), percent, isGesture);
            }
            mSbPosition.setPressed(false);
            mPositionIndicator.setVisibility(GONE);
            setAdjustType(AdjustType.NONE);
            delayUnlockChangingPosition();
        }
    }

    /**
     * 延时解锁播放器进度状态
     */
    private void delayUnlockChangingPosition() {
        // The earlier timer is cancelled first so at most one unlock is pending.
        cancelUnlockChangingPosition();
        mUnlockChangingPositionSubscription = Observable.timer(CHANGING_UNLOCK_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        setIsChangingPosition(false);
                    }
                });
    }

    /**
     * Cleared after unsubscribing so a later cancel call has nothing left to do.
     */
    private void cancelUnlockChangingPosition() {
        if (mUnlockChangingPositionSubscription != null && !mUnlockChangingPositionSubscription.isUnsubscribed()) {
            mUnlockChangingPositionSubscription.unsubscribe();
            mUnlockChangingPositionSubscription = null;
        }
    }

    /**
     * The position indicator is hidden so it never shows during a volume drag. The current volume
     * is saved as the last volume, which is ignored if it is 0.
     */
    private void startChangeVolume() {
        if (mPlayer != null) {
            cancelUnlockChangingVolume();
            setIsChangingVolume(true);
            mPositionIndicator.setVisibility(GONE);
            setAdjustType(AdjustType.VOLUME);
            mVolumeWhenStartChange = mPlayer.getVolume();
            mSbVolume.setPressed(false);
            // 记录当前音量作为上次音量
            int curVolume = mPlayer.getVolume();
            setLastVolume(curVolume);
        }
    }

    /**
     * Clamped to 0–100, e.g. a gesture reaching 130 sets 100.
     */
    private void changingVolume(int volume) {
        if (mPlayer != null && !isStopStatus() && mAdjustType == AdjustType.VOLUME) {
            mPositionIndicator.setVisibility(GONE);
            if (!mSbVolume.isPressed()) {
                mSbVolume.setPressed(true);
            }
            int adjustVolume = (int) adjustNumber(volume, 0, 100);

            mPlayer.setVolume(adjustVolume);
        }
    }

    /**
     * The percent is the net change over the 0–100 range, e.g. 40 to 65 reports 0.25. Ending at 0
     * leaves mLastVolume unchanged because setLastVolume skips non-positive values.
     */
    private void stopChangeVolume(boolean isGesture) {
        if (mPlayer != null) {
            int volume = mPlayer.getVolume();
            if (mActionCallback != null && !isStopStatus()) {
                float percent = Float.parseFloat(mDecimalFormat.format((volume - mVolumeWhenStartChange) / 100f));
                mActionCallback.onVolumeChange(mPlayer.getVolume(), percent, isGesture);
            }
            mSbVolume.setPressed(false);
            setAdjustType(AdjustType.NONE);
            delayUnlockChangingVolume();
            setLastVolume(volume);
        }

    }

    /**
     * 延迟解锁播放器音量状态
     */
    private void delayUnlockChangingVolume() {
        cancelUnlockChangingVolume();
        mUnlockChangingVolumeSubscription = Observable.timer(CHANGING_UNLOCK_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        setIsChangingVolume(false);
                    }
                });
    }

    /**
     * 取消音量的状态解锁
     */
    private void cancelUnlockChangingVolume() {
        if (mUnlockChangingVolumeSubscription != null && !mUnlockChangingVolumeSubscription.isUnsubscribed()) {
            mUnlockChangingVolumeSubscription.unsubscribe();
            mUnlockChangingVolumeSubscription = null;
        }
    }

    /**
     * The setters are synchronized, while reads go through the volatile fields without locking.
     */
    private synchronized void setIsChangingVolume(boolean isChanging) {
        this.mIsChangingVolume = isChanging;
    }

    private synchronized void setIsChangingPosition(boolean isChanging) {
        this.mIsChangingPosition = isChanging;
    }

    private synchronized void setAdjustType(AdjustType adjustType) {
        this.mAdjustType = adjustType;
    }

    /**
     * Formats all displayed times; without it every time label is an empty string.
     */
    public void setUtil(Util util) {
        this.mUtil = util;
    }

    /**
     * True from the start of a drag until 300 ms after it ends.
     */
    public boolean isChangingVolume() {
        return mIsChangingVolume;
    }

    public boolean isChangingPosition() {
        return mIsChangingPosition;
    }


    public void setActionCallback(ActionCallback actionCallback) {
        this.mActionCallback = actionCallback;
    }


    /**
     * Each refresh step returns early without a player except updateOrientationView, which reads
     * mPlayer directly, so a player must be set before calling this.
     */
    @Override
    public void update() {
        updateActionView();
        updatePositionView();
        updatePositionIndicator();
        updateVolumeView();
        updateOrientationView();
    }

    @Override
    public void setMediaPlayer(MediaPlayer player) {
        this.mPlayer = player;
    }

    @Override
    public void setLastVolume(int lastVolume) {
        if (lastVolume > 0) {
            mLastVolume = lastVolume;
        }
    }


    /**
     * A null parent is ignored; Android's addView throws if this view already has a parent.
     */
    @Override
    public void attach(ViewGroup parent) {
        if (parent != null) {
            parent.addView(this);
        }
    }

    private void updateOrientationView() {
        mIvOrientation.setImageResource(mPlayer.isFullScreen() ? R.drawable.mc_ic_normal_screen : R.drawable.mc_ic_full_screen);
    }

    /**
     * Runs only while the indicator is visible; on STOP it hides the indicator but still sets the
     * texts in the same pass. The tag is always set by changingPosition before the indicator is
     * shown.
     */
    private void updatePositionIndicator() {
        if (mPlayer == null) return;
        if (mPositionIndicator.getVisibility() == VISIBLE) {
            if (mPlayer.getCurrentStatus() == PlayStatus.STOP) {
                mPositionIndicator.setVisibility(GONE);
            }
            mPositionIndicator.setPositionText(formatPositionTime(mPlayer.getCurrentPosition()));
            mPositionIndicator.setDurationText(formatPositionTime(mPlayer.getDuration()));
            boolean isForward = (boolean) mPositionIndicator.getTag();
            if (isForward) {
                mPositionIndicator.showForwardIcon();
            } else {
                mPositionIndicator.showBackIcon();
            }
        }
    }

    /**
     * The volume group is hidden when the player reports a negative volume or is idle or stopped.
     * At volume 0 the icon switches to mute and the thumb to gray.
     */
    private void updateVolumeView() {
        if (mPlayer == null) return;
        if (mPlayer.getVolume() < 0 || isStopStatus()) {
            mRlVolume.setVisibility(GONE);
        } else {
            mRlVolume.setVisibility(VISIBLE);
            int volume = mPlayer.getVolume();
            if (mSbVolume.getProgress() != volume) {
                mSbVolume.setProgress(volume);
            }
            mIvVolume.setImageResource(volume == 0 ? R.drawable.mc_ic_mute_selector : R.drawable.mc_ic_volume_selector);
            mSbVolume.setThumb(getResources().getDrawable(volume == 0 ? R.drawable.mc_sb_thumb_gray : R.drawable.mc_sb_thumb_selector));
        }
    }

    /**
     * The bar is hidden for a negative duration or an idle or stopped player. Milliseconds are
     * cast to int for the SeekBar, and progress and max are written only when they differ.
     */
    private void updatePositionView() {
        if (mPlayer == null) return;
        if (mPlayer.getDuration() < 0 || isStopStatus()) {
            mRlBottom.setVisibility(GONE);
        } else {
            if (mPlayer.getCurrentStatus() == PlayStatus.STOP) {
                mSbPosition.setProgress(0);
                mSbPosition.setEnabled(false);
            } else {
                mSbPosition.setEnabled(true);
            }
            mRlBottom.setVisibility(VISIBLE);
            long duration = mPlayer.getDuration();
            long position = mPlayer.getCurrentPosition();
            if (mSbPosition.getProgress() != position) {
                mSbPosition.setProgress((int) position);
            }
            if (mSbPosition.getMax() != duration) {
                mSbPosition.setMax((int) duration);
            }
            mTvPosition.setText(formatPositionTime(position));
            mTvDuration.setText(formatPositionTime(duration));
        }
    }

    /**
     * Maps status to the button icon; any other status leaves the icon as it is.
     */
    private void updateActionView() {
        if (mPlayer == null) return;
        PlayStatus currentStatus = mPlayer.getCurrentStatus();
        int resId = -1;
        switch (currentStatus) {
            case IDLE:
            case PAUSE:
                resId = R.drawable.mc_bt_play_selector;
                break;
            case STOP:
                resId = R.drawable.mc_bt_replay_selector;
                break;
            case START:
            case RESUME:
                resId = R.drawable.mc_bt_pause_selector;
        }
        if (resId != -1) {
            mIvAction.setImageResource(resId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the gesture detector when the view leaves the window.
        mControlGestureDetector.destroy();
    }

    /**
     * Clamps into [min, max], e.g. (-5, 0, 100) gives 0 and (130, 0, 100) gives 100.
     */
    private float adjustNumber(float number, float min, float max) {
        if (number < min) {
            number = min;
        } else if (number > max) {
            number = max;
        }
        return number;
    }

    /**
     * The hours pattern is chosen from 3600 seconds up, e.g. 3725 s uses "HH:mm:ss" and 59 s uses
     * "mm:ss".
     */
    private String formatTime(int totalTimeInSeconds) {
        String time = "";
        if (mUtil == null) return time;
        String pattern = totalTimeInSeconds >= 3600 ? "HH:mm:ss" : "mm:ss";

        time = mUtil.formatTime(pattern, totalTimeInSeconds);
        return time;
    }

    /**
     * Milliseconds to whole seconds, truncating, e.g. 59999 ms becomes 59.
     */
    private String formatPositionTime(float position) {
        int positionInSeconds = (int) (position / 1000);
        return formatTime(positionInSeconds);
    }

    /**
     * Idle and stopped are treated alike by every caller; mPlayer must be non-null here.
     */
    private boolean isStopStatus() {
        PlayStatus currentStatus = mPlayer.getCurrentStatus();
        return (currentStatus == PlayStatus.IDLE || currentStatus == PlayStatus.STOP);
    }

    /**
     * No-op implementations so the listeners above override only the callbacks they need.
     */
    protected static class OnSeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Formats a number of seconds with a date-style pattern chosen by formatTime.
     */
    public interface Util {
        String formatTime(String pattern, int second);
    }

    /**
     * Called after the controller has already acted on the player. percent is the net change as a
     * fraction of the range, rounded to two decimals. isGesture is true for drags on the view and
     * false for the seek bars and the mute button.
     */
    public interface ActionCallback {
        void onStart(boolean fromStop);

        void onPause();

        void onStop();

        void onMuteVolumeClick(int volume);

        void onVolumeChange(int volume, float percent, boolean isGesture);

        void onPositionChange(long seekPosition, float percent, boolean isGesture);

        void onResume();

        void onExit();

        void onEnterFullScreen();

        void onEnterNormalScreen();
    }

}
