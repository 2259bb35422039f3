/*
 * Hosts a stopwatch fragment and a countdown fragment in one container and switches between them
 * with a two-item tab bar. initView wires the title bar and tabs, then initData adds both
 * fragments, selects the tab for the cached timer type and registers with EventBus. A tab change
 * shows the matching fragment and stores the type in TimerDataCache; changes made by the user are
 * also sent to the talk service. TimerSwitchEvent posts drive the same tab selection from
 * elsewhere, and pressing back reports the current timer's state.
 */
package com.nd.pptshell.clock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nd.pptshell.clock.R;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.data.Timer;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerSwitchEvent;
import com.nd.pptshell.clock.fragment.CountDownTimerFragment;
import com.nd.pptshell.clock.fragment.StopWatchFragment;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.view.TabView;
import com.nd.pptshell.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockActivity extends BaseActivity {
    private TitleBar vTitleBar;
    private TabView vTab;
    private FrameLayout flFragmentContainer;

    private StopWatchFragment mStopWatchFragment;
    private CountDownTimerFragment mCountDownTimerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_clock);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        vTitleBar = (TitleBar) findViewById(R.id.v_title_bar);
        vTab = (TabView) findViewById(R.id.v_tab);
        flFragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        vTitleBar.setTitle(" ");
        vTitleBar.setRightButtonLevel(TitleBar.ButtonType.Secondary);
        vTitleBar.setSecondaryButtonText(getString(R.string.clock_close_timer));
        vTitleBar.setLeftButtonDrawable(R.drawable.btn_title_back);
        vTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Delegates to the registered dependency; with the SimpleTimerDependency fallback
                // this does nothing.
                TimerDependency.getInstance().showCloseTimerDialog((Activity) mContext);
            }
        });


        List<String> tabItemList = new ArrayList<>(2);
        tabItemList.add(getString(R.string.clock_stop_watch));
        tabItemList.add(getString(R.string.clock_count_down_timer));
        vTab.setTabItemList(tabItemList);
        vTab.setOnTabSelectChangeListener(new TabView.OnTabSelectChangeListener() {
            @Override
            public void onTabSelectChange(byte tabIndex, boolean fromUser) {
                // Tab index 1 maps to the stopwatch and any other index to the countdown. initData
                // and onEvent pass a Timer type (1 or 2) straight to selectTabItem, so index 1
                // selects STOP_WATCH and index 2 selects COUNT_DOWN_TIMER.
                int type = tabIndex == 1 ? Timer.STOP_WATCH : Timer.COUNT_DOWN_TIMER;
                switchTimer(type);

                // Only changes that TabView flags as user-made go to the talk service and
                // TimerDataCollectUtils; selections made in code still switch the fragment
                // locally.
                if (fromUser) {
                    TimerDependency.getInstance().getTalkService().switchTimer(type);
                    TimerDataCollectUtils.controlTimer(type, 1);
                }
            }
        });
    }

    private void initData() {
        // Both fragments are created once and kept in fields because switchTimer only shows or
        // hides these same instances.
        mStopWatchFragment = new StopWatchFragment();
        mCountDownTimerFragment = new CountDownTimerFragment();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // The countdown fragment is added before the stopwatch, so the stopwatch sits above it in
        // the FrameLayout; hiding the stopwatch reveals the countdown.
        mTransaction.add(R.id.fl_fragment_container, mCountDownTimerFragment);
        mTransaction.add(R.id.fl_fragment_container, mStopWatchFragment).commit();

        // Restores the last timer type from TimerDataCache, which is STOP_WATCH after its
        // initData.
        vTab.selectTabItem(TimerDataCache.getTimerType());

        // The guard stops a second registration, and onDestroy unregisters only under the same
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * A type matching neither constant changes neither the fragments nor the cached type.
     */
    private void switchTimer(int type) {
        if (type == Timer.STOP_WATCH) {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.show(mStopWatchFragment).commit();

            TimerDataCache.setTimerType(type);

        } else if (type == Timer.COUNT_DOWN_TIMER) {

            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.show(mCountDownTimerFragment);
            mTransaction.hide(mStopWatchFragment).commit();

            TimerDataCache.setTimerType(type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerSwitchEvent event) {
        vTab.selectTabItem(event.type);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cached type decides which timer's state is reported; any type other than STOP_WATCH
        // reads the countdown timer.
        int timerType = TimerDataCache.getTimerType();
        int timerState = timerType == Timer.STOP_WATCH ? TimerFactory.getStopWatch().getState() :
                TimerFactory.getCountDownTimer().getState();
        TimerDataCollectUtils.backFromTimer(timerType, timerState);
    }

}
