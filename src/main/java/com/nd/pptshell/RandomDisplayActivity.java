/*
 * Shows a grid of randomly picked students and lets the user draw again or end the draw. Students
 * come first from the "random_list" intent extra and later from list events. The grid container is
 * sized to the student count and the screen orientation. Restart and close send orders through the
 * TalkWithServer helper. If an icon event arrives before onCreate has finished, a background
 * worker waits on mLock until onCreate sets isInit and notifies, then refreshes the adapter on the
 * UI thread.
 */
package com.nd.pptshell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.pptshell.adapter.RandomStudentRvAdapter;
import com.nd.pptshell.bean.StudentInfo;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.RandomStudentCloseEvent;
import com.nd.pptshell.event.RandomStudentListEvent;
import com.nd.pptshell.event.StudentIconEvent;
import com.nd.pptshell.socket.SendInteractClassOrderHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RandomDisplayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llRandomList;
    private RecyclerView recyclerView;
    private Button btnAgain;
    private Button btnClose;
    /**
     * Backing list for the grid. The adapter gets this list in onCreate, and a
     * RandomStudentListEvent swaps in a new list through setData.
     */
    private List<StudentInfo> random_list = new ArrayList<>();
    private RandomStudentRvAdapter mRvAdapter;
    private TitleBar titleBar;

    private String Tag = getClass().getSimpleName();

    //activity是否初始化
    private boolean isInit = false;
    //是否是第一次初始化
    private boolean isFirst = true;

    /**
     * Monitor shared by onCreate, which calls notify, and the icon-event worker, which waits on it
     * until isInit becomes true.
     */
    private final Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list and adapter are filled before super.onCreate and the layout, so mRvAdapter is
        // non-null from here on; the list-event handler relies on that null check.
        random_list.clear();
        List<StudentInfo> listTemp = getIntent().getParcelableArrayListExtra("random_list");
        // A missing or empty extra leaves the list empty, and initListLayout then takes its
        // three-column branch for size 0.
        if (listTemp != null && listTemp.size() > 0) {
            random_list.addAll(listTemp);
        }
        mRvAdapter = new RandomStudentRvAdapter(this, random_list);
        super.onCreate(savedInstanceState);
        // The first layout is built under the orientation recorded in ConstantUtils.isLand.
        if (ConstantUtils.isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        setContentView(R.layout.activity_randomdisplay);
        initUi();
        // Once the views exist, orientation goes back to the sensor; later rotations go through
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Set before notifying, so a worker that is already waiting leaves its while loop. A
        // worker that starts later finds the flag already true and never blocks.
        isInit = true;
        try {
            synchronized (mLock) {
                mLock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initUi() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showBackground(true);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLogo(false);
        titleBar.showRightButton(false);
        titleBar.setTitle(getString(R.string.random_select));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // The title-bar back button sends a restart and reopens the drawing screen only
                // when the shared flag says it is not alive, then closes this screen.
                SendInteractClassOrderHelper helper = TalkWithServer.getInstance().getSendInteractClassOrder();
                helper.SendInteractRandomRestart();
                if (!ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE) {
                    Intent intent = new Intent(RandomDisplayActivity.this, RandomDrawingActivity.class);
                    startActivity(intent);
                }

                finish();

            }

            @Override
            public void onRightClick() {

            }
        });
        llRandomList = (LinearLayout) findViewById(R.id.ll_random_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // This starting manager is replaced straight away by initListLayout, which picks the span
        // count from the list size.
        if (ConstantUtils.isLand) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false));
        }
        recyclerView.setHasFixedSize(true);
        btnAgain = (Button) findViewById(R.id.random_again);
        btnClose = (Button) findViewById(R.id.random_close);
        recyclerView.setAdapter(mRvAdapter);
        initListLayout();
        btnAgain.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when the base-class click helper returns true.
        if (clickResponseHelper.onClick()) {
            switch (v.getId()) {
                case R.id.random_again:
                    SendInteractClassOrderHelper helper = TalkWithServer.getInstance().getSendInteractClassOrder();
                    helper.SendInteractRandomRestart();
                    if (!ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE) {
                        Intent intent = new Intent(this, RandomDrawingActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case R.id.random_close:
                    // Close broadcasts the "ExitRandom" action, finishes, and then tells the
                    // server that random selection is off by passing false.
                    Intent intent = new Intent();
                    intent.setAction("ExitRandom");
                    sendBroadcast(intent);
                    finish();
                    TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractRandom(false);
                    break;
            }
        }
    }

    /**
     * Sizes the container at 100dp per span, up to 3 spans. In landscape the grid is vertical, the
     * width follows the span count and the height is 100dp for up to 3 students, else 200dp. For
     * example, 5 students give 3 columns, 300dp wide by 200dp tall. Portrait swaps the axes with a
     * horizontal grid.
     */
    private void initListLayout() {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llRandomList.getLayoutParams();
        if (ConstantUtils.isLand) {
            if (random_list.size() == 1) {
                p.width = DeviceUtil.dp2px(this, 100);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
            } else if (random_list.size() == 2) {
                p.width = DeviceUtil.dp2px(this, 200);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
            } else {
                p.width = DeviceUtil.dp2px(this, 300);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            }
            if (random_list.size() > 3) {
                p.height = DeviceUtil.dp2px(this, 200);
            } else {
                p.height = DeviceUtil.dp2px(this, 100);
            }
        } else {
            // Span count is 1 for one student, 2 for two, and 3 otherwise, including an empty
            // list. In a horizontal grid the spans are rows.
            recyclerView.setLayoutManager(new GridLayoutManager(this, random_list.size() == 1 ? 1 : random_list.size() == 2 ? 2 : 3, GridLayoutManager.HORIZONTAL, false));

            if (random_list.size() > 3) {
                p.width = DeviceUtil.dp2px(this, 200);
            } else {
                p.width = DeviceUtil.dp2px(this, 100);
            }

            if (random_list.size() == 1) {
                p.height = DeviceUtil.dp2px(this, 100);
            } else if (random_list.size() == 2) {
                p.height = DeviceUtil.dp2px(this, 200);
            } else {
                p.height = DeviceUtil.dp2px(this, 300);
            }
        }
        // The edited params are set back on the view so the new size is applied.
        llRandomList.setLayoutParams(p);
    }

    @Override
    public void onBackPressed() {
        // The system back key also sends a restart, but unlike the title-bar button it never
        // starts the drawing screen.
        SendInteractClassOrderHelper helper = TalkWithServer.getInstance().getSendInteractClassOrder();
        helper.SendInteractRandomRestart();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The student icon cache in ConstantUtils is static, so it is emptied when this screen
        // goes away.
        ConstantUtils.studentIconHashMap.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Updates the shared orientation flag before re-laying out, because initListLayout reads
        // that flag.
        ConstantUtils.isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        initListLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final StudentIconEvent event) {
        // Removes the sticky event so it is not delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        Log.d("######", "receive icon:" + event.name);
        // Only the first icon event that arrives before init schedules a waiter. Any later event,
        // early or not, takes the direct-refresh branch.
        if (!isInit && isFirst) {
            isFirst = false;
            Log.d("######", "未初始化，等待更新");
            // Waits on an io-scheduler worker so the main thread is never blocked on mLock.
            Schedulers.io().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    synchronized (mLock) {
                        try {
                            // wait until onCreate has finished initialising
                            while (!isInit) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The refresh is posted to the UI thread, so the lock is released without
                        // waiting for notifyDataSetChanged to run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("######", "等待完毕，开始更新");
                                mRvAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            });
        } else {
            Log.d("######", "已初始化，直接更新");
            mRvAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RandomStudentListEvent event) {
        if (mRvAdapter != null) {
            // Replaces the field reference, hands the new list to the adapter, then recomputes
            // spans and container size for the new count.
            random_list = event.list;
            mRvAdapter.setData(random_list);
            mRvAdapter.notifyDataSetChanged();
            initListLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RandomStudentCloseEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        // A lost connection clears the shared icon cache and closes the screen at once.
        ConstantUtils.studentIconHashMap.clear();
        finish();
        Log.w(Tag, "收到断开连接，关闭随机点名页面");
    }
}
