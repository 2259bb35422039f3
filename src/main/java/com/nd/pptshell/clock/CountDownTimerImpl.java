/*
 * Drives a countdown timer. It sends setup, start, pause, resume and reset commands for timer type
 * 2 to the talk service. It changes its own state only when EventBus delivers a matching setup,
 * state or sync-value event on the main thread. Each event updates the local fields and then goes
 * to a listener wrapper that runs callbacks on the main thread. During START or RESUME, sync
 * events also play sounds and vibrate in the last three seconds and stop the timer at zero.
 * TimerDependency must already supply an application context before construction, because the
 * constructor loads its sounds through it.
 */
package com.nd.pptshell.clock;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.pptshell.clock.data.State;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerSetUpEvent;
import com.nd.pptshell.clock.event.TimerStateEvent;
import com.nd.pptshell.clock.event.TimerSyncValueEvent;
import com.nd.pptshell.clock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>Title:CountDownTimer</p>
 * <p/>
 * 1、负责向{@link ITalkService}发送定时器命令
 * 2、接收ITalkService服务发过来的定时器事件
 * 3、把定时器的事件分发给监听器{@link CountDownTimerListener}
 * 4、负责处理声音、震动
 */
public class CountDownTimerImpl implements ICountDownTimer {

    /**
     * Type code passed to every talk service call and compared with each incoming event's type, so
     * events for the stopwatch (type 1) are ignored here.
     */
    private final int TIMER_TYPE = 2;

    /***** 各项数据 *****/
    private CountDownTimerListener mListener;

    /** 当前的定时器状态 **/
    private int mState = State.IDLE;
    /** 用户最后一次设置定时器的毫秒数 **/
    private long mSetUpMillis;
    /** 剩余时间 **/
    private long mRemainingMills;


    /**
     * Built with at most two simultaneous streams on the music stream, enough for the tick and
     * time-up sounds to overlap.
     */
    private SoundPool mSoundPool;
    /** 倒数提示音 **/
    private int mCountDownTickSoundId;
    /** 计时时间到 **/
    private int mCountDownUpSoundId;

    private Vibrator mVibrator;

    private final String TAG = CountDownTimerImpl.class.getSimpleName();

    /**
     * Registers for timer events, then loads both sounds; SoundPool.load works asynchronously, so
     * a sound played before loading finishes may be silent.
     */
    public CountDownTimerImpl() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        Context context = TimerDependency.getInstance().getApplicationContext();
        mCountDownTickSoundId = mSoundPool.load(context, R.raw.clock_count_down_tick, 1);
        mCountDownUpSoundId = mSoundPool.load(context, R.raw.clock_count_down_up, 1);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Stores the requested time locally at once so the getters reflect it before the talk service
     * answers; the later TimerSetUpEvent overwrites both values with the confirmed total.
     */
    @Override
    public void setup(long millisecond) {
        mRemainingMills = millisecond;
        mSetUpMillis = millisecond;
        getTalkService().setUpTimer(TIMER_TYPE, millisecond);
    }

    /**
     * Start, pause, resume and reset only send commands; mState changes only when the matching
     * TimerStateEvent comes back.
     */
    @Override
    public void start() {
        getTalkService().startTimer(TIMER_TYPE);
    }

    @Override
    public void pause() {
        getTalkService().pauseTimer(TIMER_TYPE);
    }

    @Override
    public void resume() {
        getTalkService().resumeTimer(TIMER_TYPE);
    }

    @Override
    public void reset() {
        getTalkService().resetTimer(TIMER_TYPE);
    }

    /**
     * Purely local: nothing is sent to the talk service, vibration is cancelled and the state
     * becomes STOP, and the listener gets no callback because dispatchStateChange has no STOP
     * case.
     */
    @Override
    public void stop() {
        dispatchStateChange(State.STOP);
    }

    private ITalkService getTalkService() {
        return TimerDependency.getInstance().getTalkService();
    }

    /**
     * Always wraps, even a null listener, so mListener is non-null after any call; the wrapper
     * then drops every callback.
     */
    @Override
    public void setListener(CountDownTimerListener listener) {
        mListener = new CountDownTimerListenerWrapper(listener);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public long getSetUpMills() {
        return mSetUpMillis;
    }

    @Override
    public long getRemainingMills() {
        return mRemainingMills;
    }

    /**
     * Unregisters from events first so no handler runs after the sound pool and vibrator are
     * released and set to null.
     */
    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            mSoundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSoundPool = null;
        mVibrator = null;
    }

    /*********************************************************************************
     * 1、处理{@link TimerSetUpEvent}
     * 2、处理{@link TimerStateEvent}
     * 3、处理{@link TimerSyncValueEvent}
     **********************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerSetUpEvent event) {
        if (event.type == TIMER_TYPE) {
            LogUtils.log(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, new Gson().toJson(event));
                }
            });
            // The confirmed total from the talk service replaces both the setup and remaining
            // values before the listener hears it.
            mRemainingMills = event.totalMillis;
            mSetUpMillis = event.totalMillis;
            if (mListener != null) {
                mListener.onSetup(mSetUpMillis);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerStateEvent event) {
        if (event.type == TIMER_TYPE) {
            LogUtils.log(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, new Gson().toJson(event));
                }
            });
            dispatchStateChange(event.state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerSyncValueEvent event) {
        if (event.type == TIMER_TYPE) {
            // Remaining time is stored before the state check, so getRemainingMills stays current
            // even while paused or idle.
            mRemainingMills = event.totalMillis;
            // 仅在开始或继续状态下提醒
            if (mState == State.START || mState == State.RESUME) {
                /**
                 * 处理最后3秒声音、震动提醒、时间到的声音、震动提醒
                 */
                int remainingSeconds = (int) (mRemainingMills / 1000);
                // Integer division truncates: 3999 ms gives 3 and triggers a tick and vibration,
                // 999 ms gives 0 and plays the time-up sound, and 4000 ms gives 4 with no alert.
                if (remainingSeconds > 0 && remainingSeconds <= 3) {
                    //弹提示音
                    playCountDownSound(mCountDownTickSoundId);
                    // 震动
                    vibrate();
                } else if (remainingSeconds == 0) {
                    playCountDownSound(mCountDownUpSoundId);
                }

                // Only an exact 0 stops the timer, through the factory's shared instance. stop()
                // cancels vibration, so vibrate() is called after it to give the final buzz. The
                // new STOP state then keeps later sync events from alerting.
                if (mRemainingMills == 0) {
                    TimerFactory.getCountDownTimer().stop();
                    vibrate();
                }
            }
            // 通知更新UI
            if (mListener != null) {
                // Called for every sync event of this type, in any state.
                mListener.onTick(mRemainingMills);
            }
            LogUtils.log(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, new Gson().toJson(event));
                }
            });
        }
    }

    /*********************************************************************************
     * 处理最后3秒声音、震动提醒、时间到的声音、震动提醒
     **********************************************************************************/

    private void playCountDownSound(int soundId) {
        // -1 is treated as "no sound" and skipped.
        if (soundId == -1) {
            return;
        }
        try {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrate() {
        if (mVibrator != null) {
            // A one-second buzz; each of the last three seconds calls it again.
            mVibrator.vibrate(1000);
        }
    }

    private void cancelVibrate() {
        try {
            if (mVibrator != null) {
                mVibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels vibration on every state change, so pausing or resetting cuts off a running buzz.
     */
    private void dispatchStateChange(int state) {
        /**
         * 状态变化时停止震动
         */
        cancelVibrate();
        mState = state;
        // Reset restores the remaining time locally to the last setup value, listener or not.
        if (state == State.RESET) mRemainingMills = mSetUpMillis;
        if (mListener == null) return;
        // STOP and any state not listed only update mState and produce no callback.
        switch (state) {
            case State.START:
                mListener.onStart();
                break;
            case State.RESET:
                mListener.onReset();
                break;
            case State.PAUSE:
                mListener.onPause();
                break;
            case State.RESUME:
                mListener.onResume();
                break;
            default:
                break;
        }
    }
}
