/*
 * Drives the stopwatch, timer type 1, in the same way as the countdown timer. Start, pause, resume
 * and reset only send commands to the talk service. State and elapsed time change only when
 * EventBus delivers a matching TimerStateEvent or TimerSyncValueEvent on the main thread. Each
 * event updates the local fields and is passed to a StopWatchListenerWrapper for main-thread
 * delivery. There is no setup step, sound or vibration, and release() only unregisters from
 * EventBus.
 */
package com.nd.pptshell.clock;

import android.util.Log;

import com.google.gson.Gson;
import com.nd.pptshell.clock.data.State;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerStateEvent;
import com.nd.pptshell.clock.event.TimerSyncValueEvent;
import com.nd.pptshell.clock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>Title:StopWatch</p>
 */
public class StopWatchImpl implements IStopWatch {

    private final int TIMER_TYPE = 1;

    private StopWatchListener mListener;

    /** 当前的秒表状态 **/
    private int mState = State.IDLE;
    /**
     * Elapsed time taken from the last sync event; set to 0 on RESET.
     */
    private long mCurrentMillis;

    private final String TAG = StopWatchImpl.class.getSimpleName();

    public StopWatchImpl() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Commands only; getState() is unchanged until the talk service's state event arrives.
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

    private ITalkService getTalkService() {
        return TimerDependency.getInstance().getTalkService();
    }

    /**
     * Always wraps, even a null listener, in which case every callback is dropped.
     */
    @Override
    public void setListener(StopWatchListener listener) {
        mListener = new StopWatchListenerWrapper(listener);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public long getCurrentMillis() {
        return mCurrentMillis;
    }

    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*********************************************************************************
     * 1、处理{@link TimerSyncValueEvent}
     * 2、处理{@link TimerStateEvent}
     **********************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerSyncValueEvent event) {
        if (event.type == TIMER_TYPE) {
            // Updated and forwarded to onTick for every sync event of this type, whatever the
            // state.
            mCurrentMillis = event.totalMillis;
            // 通知更新UI
            if (mListener != null) {
                mListener.onTick(mCurrentMillis);
            }
            LogUtils.log(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, new Gson().toJson(event));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerStateEvent event) {
        if (event.type == TIMER_TYPE) {
            dispatchStateChange(event.state);
            LogUtils.log(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, new Gson().toJson(event));
                }
            });
        }
    }

    /*******************************************************************************
     * private method
     *
     *******************************************************************************/

    private void dispatchStateChange(int state) {
        // RESET zeroes the elapsed time before the listener check, so getCurrentMillis() returns 0
        // even with no listener set.
        mState = state;
        if (state == State.RESET) mCurrentMillis = 0;
        if (mListener == null) return;
        // STOP and any unlisted state only update mState.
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
