/*
 * Runs the stopwatch screen on the timer object returned by TimerFactory.getStopWatch(). The
 * buttons start, pause, resume and reset the stopwatch, or toggle the minimized state, and each
 * one records an event tagged with TIMER_TYPE. Every listener callback, including each tick,
 * redraws the time and the button row through updateViewByState. The listener is attached in
 * initData and removed in onDestroy, and EventBus events refresh the minimize button from
 * TimerDataCache.
 */
package com.nd.pptshell.clock.fragment;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.clock.R;
import com.nd.pptshell.clock.StopWatchListener;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.data.State;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerMinEvent;
import com.nd.pptshell.clock.event.TimerRestoreEvent;
import com.nd.pptshell.clock.util.TimeUtils;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StopWatchFragment extends BaseFragment {
    /**
     * Passed to TimerDataCollectUtils to tag this fragment's events; CountDownTimerFragment passes
     * 2.
     */
    private final int TIMER_TYPE = 1;

    private TextView tvTime;

    private TextView tvReset;
    private TextView tvStart;
    private TextView tvPause;
    private TextView tvResume;
    private TextView tvMin;

    private LinearLayout llButtonContainer;

    @Override
    protected void initView() {
        // Consumes every touch that reaches the root view, so it is not passed on to views behind
        // the fragment.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        tvTime = (TextView) findViewById(R.id.tv_time);
        llButtonContainer = (LinearLayout)
                findViewById(R.id.ll_button_container);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvPause = (TextView) findViewById(R.id.tv_pause);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvResume = (TextView) findViewById(R.id.tv_resume);
        tvMin = (TextView) findViewById(R.id.tv_min);

        initButtons();
    }

    @Override
    protected void initData() {
        initStopWatch();
    }

    @Override
    protected boolean getEventBusEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment so later stopwatch callbacks no longer touch its destroyed views.
        TimerFactory.getStopWatch().setListener(null);
    }

    private void initStopWatch() {
        // Every callback, including onTick, ignores its argument and redraws from the stopwatch's
        // current state and elapsed time.
        TimerFactory.getStopWatch().setListener(new StopWatchListener() {
            @Override
            public void onStart() {
                updateViewByState(TimerFactory.getStopWatch().getState());
            }

            @Override
            public void onPause() {
                updateViewByState(TimerFactory.getStopWatch().getState());
            }

            @Override
            public void onResume() {
                updateViewByState(TimerFactory.getStopWatch().getState());
            }

            @Override
            public void onReset() {
                updateViewByState(TimerFactory.getStopWatch().getState());
            }

            @Override
            public void onTick(long millisecond) {
                updateViewByState(TimerFactory.getStopWatch().getState());
            }
        });
        // Draws the current state at once, since the stopwatch may already be running or paused
        // when the fragment is created.
        updateViewByState(TimerFactory.getStopWatch().getState());
        updateViewByTimerSize();
    }

    private void initButtons() {
        tvStart.setOnClickListener(mOnClickListener);
        tvPause.setOnClickListener(mOnClickListener);
        tvReset.setOnClickListener(mOnClickListener);
        tvResume.setOnClickListener(mOnClickListener);
        tvMin.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is acted on only when the helper's onClick() returns true; otherwise it is
            // dropped.
            if (ClickResponseHelper.getInstance(StopWatchFragment.this.getContext()).onClick()) {
                int id = v.getId();
                if (id == R.id.tv_start) {
                    TimerFactory.getStopWatch().start();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 2);
                } else if (id == R.id.tv_pause) {
                    TimerFactory.getStopWatch().pause();
                    // Read after pause(), so the recorded value is the elapsed time at the moment
                    // of pausing.
                    TimerDataCollectUtils.totalMillsWhenStopWatchPause = TimerFactory.getStopWatch().getCurrentMillis();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 3);
                } else if (id == R.id.tv_reset) {
                    TimerFactory.getStopWatch().reset();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 4);
                } else if (id == R.id.tv_resume) {
                    TimerFactory.getStopWatch().resume();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 5);
                } else if (id == R.id.tv_min) {
                    boolean isMin = TimerDataCache.isMinimized();
                    if (!isMin) {
                        TimerDependency.getInstance().getTalkService().setTimerMinimize();
                        TimerDataCollectUtils.setTimerMinimize(TIMER_TYPE, TimerFactory.getStopWatch().getState());
                        CommonToast.showCustomToast(StopWatchFragment.this.getContext(),
                                StopWatchFragment.this.getString(R.string.clock_set_timer_minimize));
                    } else {
                        TimerDependency.getInstance().getTalkService().restoreTimer();
                        TimerDataCollectUtils.restoreTimer();
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.clock_fragment_stop_watch;
    }

    /**
     * Only the button row is hidden; tvTime stays visible in every state and just gets new text.
     */
    private void setAllUnstableViewGone() {
        int count = llButtonContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            llButtonContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void updateViewByState(int state) {
        setAllUnstableViewGone();
        // Read once per redraw, and used only by the running and paused cases.
        long currentMillis = TimerFactory.getStopWatch().getCurrentMillis();

        switch (state) {
            case State.IDLE:
            case State.RESET: {
                // Shows 00:00 whatever the stopwatch reports.
                tvTime.setText(TimeUtils.formatTime(0L, "mm:ss"));
                tvStart.setVisibility(View.VISIBLE);
                break;
            }
            case State.START:
            case State.RESUME: {
                tvTime.setText(TimeUtils.formatTime(currentMillis, "mm:ss"));
                // While running, pause is the only button shown, so reset is offered only after a
                // pause.
                tvPause.setVisibility(View.VISIBLE);
                break;
            }
            case State.PAUSE: {
                tvTime.setText(TimeUtils.formatTime(currentMillis, "mm:ss"));
                tvReset.setVisibility(View.VISIBLE);
                tvResume.setVisibility(View.VISIBLE);
                break;
            }
            // No case handles STOP, so any other state leaves the whole button row hidden and the
            // time text unchanged.
            default: {

                break;
            }
        }
    }

    /**
     * Shows the restore icon and text while minimized and the minimize icon and text otherwise;
     * the 13 dp bounds are needed because setCompoundDrawables draws with the drawable's own
     * bounds.
     */
    private void updateViewByTimerSize() {
        boolean isMin = TimerDataCache.isMinimized();
        Drawable drawable;
        int drawableSize = DeviceUtil.dp2px(getContext(), 13.0F);
        if (isMin) {
            drawable = getResources().getDrawable(R.drawable.clock_ic_restore);
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            tvMin.setCompoundDrawables(drawable, null, null, null);
            tvMin.setText(R.string.clock_restore_size);
        } else {
            drawable = getResources().getDrawable(R.drawable.clock_ic_min);
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            tvMin.setCompoundDrawables(drawable, null, null, null);
            tvMin.setText(R.string.clock_min_size);
        }
    }

    /**
     * Delivered on the main thread so the button can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerMinEvent timerMinEvent) {
        updateViewByTimerSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerRestoreEvent timerRestoreEvent) {
        updateViewByTimerSize();
    }

}
