/*
 * Runs the count-down timer screen on the timer object returned by
 * TimerFactory.getCountDownTimer(). Two looping wheels of 00 to 59 pick minutes and seconds, and a
 * change the user makes sets up the timer's duration. The buttons start, pause, resume and reset
 * the timer, or toggle the minimized state. Every timer callback redraws the screen through
 * updateViewByState, which first hides the state-dependent views and then shows only those the
 * current state needs. The listener is attached in initData and removed in onDestroy, and EventBus
 * events refresh the minimize button from TimerDataCache.
 */
package com.nd.pptshell.clock.fragment;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.clock.CountDownTimerListener;
import com.nd.pptshell.clock.R;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.data.State;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerMinEvent;
import com.nd.pptshell.clock.event.TimerRestoreEvent;
import com.nd.pptshell.clock.util.TimeUtils;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.clock.view.WheelViewAdapter;
import com.nd.pptshell.clock.view.WheelViewExtend;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountDownTimerFragment extends BaseFragment {

    /**
     * Passed to TimerDataCollectUtils to tag the events this fragment records; StopWatchFragment
     * passes 1.
     */
    private final int TIMER_TYPE = 2;

    private WheelViewExtend vMinuteWheel;
    private WheelViewExtend vSecondWheel;
    private TextView tvReset;
    private TextView tvStart;
    private TextView tvPause;
    private TextView tvResume;
    private TextView tvIKnow;
    private TextView tvMin;
    private TextView tvTime;
    private TextView tvTimeUp;

    private LinearLayout llButtonContainer;
    private LinearLayout llWheelContainer;
    private RelativeLayout rlTimeUpContainer;

    @Override
    protected void initView() {
        // Returning true consumes every touch that reaches the root view, so it is not passed on
        // to views behind the fragment.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        tvTime = (TextView) findViewById(R.id.tv_time);
        llWheelContainer = (LinearLayout) findViewById(R.id.ll_wheel_container);
        vMinuteWheel = (WheelViewExtend) findViewById(R.id.v_minute_wheel);
        vSecondWheel = (WheelViewExtend) findViewById(R.id.v_second_wheel);
        llButtonContainer = (LinearLayout)
                findViewById(R.id.ll_button_container);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvPause = (TextView) findViewById(R.id.tv_pause);
        tvResume = (TextView) findViewById(R.id.tv_resume);
        tvMin = (TextView) findViewById(R.id.tv_min);
        rlTimeUpContainer = (RelativeLayout)
                findViewById(R.id.rl_time_up_container);
        tvTimeUp = (TextView) findViewById(R.id.tv_time_up);
        tvIKnow = (TextView) findViewById(R.id.tv_i_know);

        // Both calls need the view fields found above, so they must come after the findViewById
        // calls.
        initTimeWheel();
        initButtons();
    }

    @Override
    protected void initData() {
        initCountDownTimer();
    }

    @Override
    protected boolean getEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clock_fragment_count_down_timer;
    }

    /**
     * Each callback ignores its argument and re-reads the timer's state, so every redraw follows
     * one path whatever caused it.
     */
    private void initCountDownTimer() {
        TimerFactory.getCountDownTimer().setListener(new CountDownTimerListener() {
            @Override
            public void onSetup(long mills) {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }

            @Override
            public void onStart() {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }

            @Override
            public void onTick(long remainingMills) {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }

            @Override
            public void onPause() {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }

            @Override
            public void onResume() {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }

            @Override
            public void onReset() {
                updateViewByState(TimerFactory.getCountDownTimer().getState());
            }
        });

        // The timer may already be running, paused or stopped when the fragment is created, so the
        // screen is drawn once for its current state without waiting for a callback.
        updateViewByState(TimerFactory.getCountDownTimer().getState());
        updateViewByTimerSize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment so later timer callbacks no longer touch its destroyed views.
        TimerFactory.getCountDownTimer().setListener(null);
    }

    /**
     * Each list holds "00" to "59" in order, so an item's position equals its number (position 7
     * shows "07"); setUpTimer and setButtonEnableByWheelValue read getCurrentPosition as the
     * number itself.
     */
    private void initTimeWheel() {
        List<String> minuteList = new ArrayList<>();
        List<String> secondList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("00");
        String value = null;
        for (int i = 0; i < 60; i++) {
            value = df.format(i);
            minuteList.add(value);
            secondList.add(value);
        }

        initWheel(vMinuteWheel, minuteList, new WheelViewExtend.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object data, boolean fromUser) {
                // The duration is set up before the buttons are enabled, and both wheels share
                // this same pair of steps.
                setUpTimer(fromUser);
                setButtonEnableByWheelValue();
            }
        });

        initWheel(vSecondWheel, secondList, new WheelViewExtend.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object data, boolean fromUser) {
                setUpTimer(fromUser);
                setButtonEnableByWheelValue();
            }
        });
    }

    /**
     * 初始化通用滚轴
     */
    private void initWheel(WheelViewExtend wheelView, List<String> dataList,
                           WheelViewExtend.OnWheelItemSelectedListener onWheelItemSelectedListener) {
        // Each wheel gets its own adapter; setLoop(true) lets scrolling past 59 wrap to 00, and
        // setWheelSize(5) sets how many items the wheel shows at once.
        final WheelViewAdapter adapter = new WheelViewAdapter(getContext());
        wheelView.setWheelAdapter(adapter);
        wheelView.setSkin(WheelView.Skin.None);
        wheelView.setWheelData(dataList);
        wheelView.setLoop(true);
        wheelView.setWheelSize(5);
        wheelView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is acted on only when the helper's onClick() returns true; otherwise it is
            // dropped.
            if (ClickResponseHelper.getInstance(CountDownTimerFragment.this.getContext()).onClick()) {
                int id = v.getId();
                if (id == R.id.tv_start) {
                    TimerFactory.getCountDownTimer().start();
                    // Read after start(), so the recorded total is the duration the timer was set
                    // up with.
                    TimerDataCollectUtils.totalMillsWhenCountDownTimerStart
                            = TimerFactory.getCountDownTimer().getSetUpMills();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 2);
                } else if (id == R.id.tv_pause) {
                    TimerFactory.getCountDownTimer().pause();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 3);
                } else if (id == R.id.tv_reset) {
                    TimerFactory.getCountDownTimer().reset();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 4);
                } else if (id == R.id.tv_resume) {
                    TimerFactory.getCountDownTimer().resume();
                    TimerDataCollectUtils.controlTimer(TIMER_TYPE, 5);
                } else if (id == R.id.tv_min) {
                    // This branch does not change tvMin's label itself; updateViewByTimerSize
                    // redraws it on a TimerMinEvent or TimerRestoreEvent, or on the next state
                    // update.
                    boolean isMin = TimerDataCache.isMinimized();
                    if (!isMin) {
                        TimerDependency.getInstance().getTalkService().setTimerMinimize();
                        TimerDataCollectUtils.setTimerMinimize(TIMER_TYPE, TimerFactory.getCountDownTimer().getState());
                        CommonToast.showCustomToast(CountDownTimerFragment.this.getContext(),
                                getString(R.string.clock_set_timer_minimize));
                    } else {
                        TimerDependency.getInstance().getTalkService().restoreTimer();
                        TimerDataCollectUtils.restoreTimer();
                    }
                } else if (id == R.id.tv_i_know) {
                    // Dismisses the time-up panel by resetting the timer; the reset callback then
                    // redraws the wheels and the start and reset buttons.
                    TimerFactory.getCountDownTimer().reset();
                    TimerDataCollectUtils.stopCountDownTimer();
                }
            }
        }
    };

    private void initButtons() {
        tvStart.setOnClickListener(mOnClickListener);
        tvPause.setOnClickListener(mOnClickListener);
        tvReset.setOnClickListener(mOnClickListener);
        tvResume.setOnClickListener(mOnClickListener);
        tvMin.setOnClickListener(mOnClickListener);
        tvIKnow.setOnClickListener(mOnClickListener);
    }

    /**
     * 根据两个轮子中的数字判断开始和重置按钮是否可用
     * 如果两个轮子的数字都为0，则开始和重置都不可用,否则两个按钮都可用
     */
    private void setButtonEnableByWheelValue() {
        // Positions equal values, so 00:00 disables both buttons, and any other pair such as 00:01
        // enables them.
        if (vMinuteWheel.getCurrentPosition() == 0 && vSecondWheel.getCurrentPosition() == 0) {
            tvReset.setEnabled(false);
            tvStart.setEnabled(false);
        } else {
            tvReset.setEnabled(true);
            tvStart.setEnabled(true);
        }
    }

    /**
     * 根据selectedItemPosition设置定时器时长
     */
    private void setUpTimer(boolean fromUser) {
        int minute = vMinuteWheel.getCurrentPosition();
        int second = vSecondWheel.getCurrentPosition();
        // The 1000L keeps the product a long. Example: minute 2, second 30 gives (120 + 30) * 1000
        // = 150000 ms; the largest value, 59:59, is 3599000 ms.
        long totalMills = (minute * 60 + second) * 1000L;
        // Only changes flagged fromUser reach setup, so moving the wheels from code to match the
        // timer does not feed back into the timer.
        if (fromUser) {
            TimerFactory.getCountDownTimer().setup(totalMills);
            TimerDataCollectUtils.setUpCountDownTimer(totalMills);
        }
    }

    /**
     * Hides every view whose visibility depends on the state, including each child of the button
     * container, so updateViewByState starts from a blank layout.
     */
    private void setAllUnstableViewGone() {
        tvTime.setVisibility(View.GONE);
        rlTimeUpContainer.setVisibility(View.GONE);
        llWheelContainer.setVisibility(View.GONE);
        int count = llButtonContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            llButtonContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void updateViewByState(int state) {
        setAllUnstableViewGone();
        updateViewByTimerSize();

        // tvMin is shown and enabled by default; only the idle/reset case disables it, and only
        // STOP hides it.
        tvMin.setVisibility(View.VISIBLE);
        tvMin.setEnabled(true);
        switch (state) {
            case State.IDLE:
            case State.RESET: {
                llWheelContainer.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.VISIBLE);

                long setUpMillis = TimerFactory.getCountDownTimer().getSetUpMills();
                // Index 1 goes to the minute wheel and index 2 to the second wheel; index 0 is not
                // used here.
                int[] time = TimeUtils.splitTime(setUpMillis);
                // setSelection is skipped when the wheel already shows the value, so repeated
                // redraws do not move the wheel again.
                if (vMinuteWheel.getSelection() != time[1]) {
                    vMinuteWheel.setSelection(time[1]);
                }
                if (vSecondWheel.getSelection() != time[2]) {
                    vSecondWheel.setSelection(time[2]);
                }
                tvTime.setText(TimeUtils.formatTime(setUpMillis, "mm:ss"));
                tvMin.setEnabled(false);
                break;
            }
            case State.START:
            case State.RESUME: {
                tvTime.setText(TimeUtils.formatTime(
                        TimerFactory.getCountDownTimer().getRemainingMills(), "mm:ss"));
                tvTime.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                break;
            }
            case State.PAUSE: {
                tvTime.setText(TimeUtils.formatTime(
                        TimerFactory.getCountDownTimer().getRemainingMills(), "mm:ss"));
                tvTime.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                tvResume.setVisibility(View.VISIBLE);
                break;
            }
            // The time-up panel shows the configured duration, not the remaining time, and the
            // minimize button is hidden while it is up.
            case State.STOP: {
                tvMin.setVisibility(View.GONE);
                rlTimeUpContainer.setVisibility(View.VISIBLE);
                long setUpMillis = TimerFactory.getCountDownTimer().getSetUpMills();
                String text = getResources().getString(R.string.clock_time_up,
                        TimeUtils.formatTime(setUpMillis, "mm\u5206ss\u79d2"));
                tvTimeUp.setText(text);
                break;
            }
            // Any other state leaves only tvMin visible, since everything else was hidden above.
            default: {

                break;
            }
        }
    }

    /**
     * Shows the restore icon and text while TimerDataCache reports the timer as minimized, and the
     * minimize icon and text otherwise.
     */
    private void updateViewByTimerSize() {
        boolean isMin = TimerDataCache.isMinimized();
        Drawable drawable;
        int drawableSize = DeviceUtil.dp2px(getContext(), 13.0F);
        if (isMin) {
            drawable = getResources().getDrawable(R.drawable.clock_ic_restore);
            // setCompoundDrawables draws with the drawable's own bounds, so a 13 dp square is set
            // first; without bounds the icon would not appear.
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
     * ThreadMode.MAIN delivers the event on the main thread, where views may be changed; the
     * handlers depend on getEventBusEnabled returning true.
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
