/*
 * Controls the classroom timer. Opening it marks the shared TimerDataCache as open, sends the open
 * order to the PC, adds a floating timer layer over the content view and starts ClockActivity.
 * Closing reverses these steps and resets the cached data. Both paths are guarded by
 * TimerDataCache.isTimerOpen, so a repeated open only brings ClockActivity up again and a repeated
 * close does nothing. Besides direct execute calls, EventBus events open the timer, close it or
 * move its button, and a playback stop closes it after a one-second delay.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.R;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.activity.ClockActivity;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.event.TimerCloseEvent;
import com.nd.pptshell.clock.event.TimerMoveEvent;
import com.nd.pptshell.clock.event.TimerOpenEvent;
import com.nd.pptshell.clock.util.LogUtils;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.clock.view.TimerFloatLayout;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.socket.TalkWithServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerCommand extends BaseCommand {
    private final String TAG = TimerCommand.class.getSimpleName();

    private ViewGroup mFloatButtonContainer;
    private TimerFloatLayout mTimerFloatLayout;
    private Handler mHandler;

    public TimerCommand(Activity activity, View contentView) {
        super(activity, contentView);
        mFloatButtonContainer = (ViewGroup) contentView.findViewById(R.id.fl_float_button_container);
        // This handler on the main looper serves only the delayed close after a playback status
        // change.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void create() {
        super.create();
        // The isRegistered check lets create run more than once without EventBus rejecting a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending delayed close, so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void execute() {
        openTimer();
    }

    @Override
    public void execute(boolean isOpen) {
        if (isOpen) {
            openTimer();
        } else {
            closeTimer();
        }
    }

    private void closeTimer() {
        // The close order is sent and the flag cleared before the view, the ClockActivity and the
        // cached data are torn down.
        if (TimerDataCache.isTimerOpen()) {
            TalkWithServer.getInstance().getSendControlTimerOrder().closeTimer();
            TimerDataCache.setTimerOpen(false);
            removeTimerFloatLayout();
            ActivityStack.getInstance().finishActivity(new Class<?>[]{ClockActivity.class});
            TimerDataCache.initData();
            TimerFactory.reset();
        }
    }

    private void openTimer() {
        // The flag is set before sending, so a nested open call skips this block.
        if (!TimerDataCache.isTimerOpen()) {
            TimerDataCache.setTimerOpen(true);
            TalkWithServer.getInstance().getSendControlTimerOrder().openTimer();
            addTimerFloatLayout();
        }
        // The clock screen starts on every call, including when the timer was already open.
        Intent intent = new Intent(activity, ClockActivity.class);
        activity.startActivity(intent);
    }

    private void removeTimerFloatLayout() {
        View target = mFloatButtonContainer.findViewById(R.id.timer_float_layout);
        if (null != target) {
            mFloatButtonContainer.removeView(target);
        }

        mTimerFloatLayout = null;
    }

    private void addTimerFloatLayout() {
        // Removing first keeps at most one layer with this id in the container.
        removeTimerFloatLayout();
        mTimerFloatLayout = new TimerFloatLayout(activity);
        mTimerFloatLayout.setId(R.id.timer_float_layout);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFloatButtonContainer.addView(mTimerFloatLayout, lp);
        mTimerFloatLayout.bringToFront();

        mTimerFloatLayout.getFloatButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(activity).onClick()) {
                    Intent intent = new Intent(activity, ClockActivity.class);
                    activity.startActivity(intent);
                    TimerDataCollectUtils.clickFloatTimerButton();
                }
            }
        });

        // The button becomes visible only once a saved position exists; until then it stays
        // hidden.
        if (null != TimerDataCache.getTimerFloatButtonPosition()) {
            mTimerFloatLayout.smoothSlideTimerTo(TimerDataCache.getTimerFloatButtonPosition());
            mTimerFloatLayout.getFloatButton().setVisibility(View.VISIBLE);
        } else {
            mTimerFloatLayout.getFloatButton().setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TimerMoveEvent event) {
        // With no layer present, for example after a close, the event is only logged.
        if (null != mTimerFloatLayout) {
            if (null != TimerDataCache.getTimerFloatButtonPosition()) {
                mTimerFloatLayout.smoothSlideTimerTo(TimerDataCache.getTimerFloatButtonPosition());
                mTimerFloatLayout.getFloatButton().setVisibility(View.VISIBLE);
            } else {
                mTimerFloatLayout.getFloatButton().setVisibility(View.GONE);
            }
        }

        LogUtils.log(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, new Gson().toJson(event));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerOpenEvent event) {
        openTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerCloseEvent event) {
        closeTimer();
    }

    /**
     * Sticky, so a switch posted before registration still closes the timer once create registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent switch2UnConnectModeEvent) {
        closeTimer();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PPTPlayStatusEvent event) {
        // The sticky status is removed so later registrations do not receive it again. Earlier
        // pending runnables are cancelled so only the latest status counts. For example, a stop
        // followed by a start within 1000 ms never closes the timer.
        EventBus.getDefault().removeStickyEvent(event);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!event.getStatus()) {
                    closeTimer();
                }
            }
        }, 1000);
    }
}
