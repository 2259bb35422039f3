/*
 * Hosts the app's bottom-tab home screen as an ActivityGroup: each tab's activity is started
 * through the LocalActivityManager and its window decor view is placed into a content container
 * above a row of inflated tab buttons. Tab clicks, restored state and SwitchTabPageEvent posts all
 * go through switchTab, which swaps the visible child, restyles the buttons and records
 * statistics. Results, permission callbacks and new intents received by this host are forwarded by
 * reflection to every started tab activity. EventBus registration in initData and unregistration
 * in onDestroy bracket the event handlers.
 */
package com.nd.pptshell.newui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.clipboard.ClipBoardFactory;
import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.pptshell.event.LoginEvent;
import com.nd.pptshell.event.LogoutEvent;
import com.nd.pptshell.event.SchemaStartUpEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.experience.domain.interfaces.Callback;
import com.nd.pptshell.helper.ReorderActivityHelper;
import com.nd.pptshell.schema.FuncType;
import com.nd.pptshell.schema.SchemaBaseCommand;
import com.nd.pptshell.schema.SchemaFactory;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.NetDiskDataStatisticsHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.sdp.android.netdisk.event.NetDiskLogoutEvent;
import com.nd.view.tabcomponent.MainContainerUtil;
import com.nd.view.tabcomponent.SwitchTabPageEvent;
import com.nd.view.tabcomponent.TabItemInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabContainerActivity extends ActivityGroup implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Set only by getNotificationIntent; onCreate reads it to drop duplicate instances launched
     * from a notification.
     */
    private static final String EXTRA_IS_LAUNCH_BY_NOTIFICATION = "is_launch_by_notification";

    //保存状态，Tab索引
    public final String SAVE_STATE_TAB_INDEX = "tab_index";
    private final int TAB_INDEX_0 = 0;
    private final int INVALID_TAB_INDEX = -1;

    //Tab激活时字体颜色
    private int mTabItemTextPressColor;
    //Tab未激活时字体颜色
    private int mTabItemTextNormalColor;
    private Context mContext;
    //当前Tab索引
    private int mCurTabIndex = -1;
    private LinearLayout mActivityContainer;
    private LinearLayout mTabContainer;

    /**
     * These three lists share indexes: entry i of the text and icon lists comes from the button
     * built for tab info i, which updateTabItemView relies on.
     */
    private List<TabItemInfo> mTabItemInfoList = new ArrayList<>();
    private List<TextView> mTabTextViewList = new ArrayList<>();
    private List<ImageView> mTabIconViewList = new ArrayList<>();
    /**
     * 强制退出时间阀值
     */
    private final long MAX_EXE_TWICE_TIME = 20L;
    /**
     * Updated on every back press, so the 20 ms window is always measured from the previous press.
     */
    private long exeBackTime; //上次操作返回键时间值

    public static void start(Context context){
        start(context ,null);
    }

    /**
     * Goes through ReorderActivityHelper because handleIntent rejects any intent that helper does
     * not recognise, then calls its finishAllKeepHomeAndMainActivity.
     */
    public static void start(Context context , Bundle bundle){
        ReorderActivityHelper.reorderActivityToFront(context, bundle, HomeTabContainerActivity.class);
        ReorderActivityHelper.finishAllKeepHomeAndMainActivity();
    }

    public static Intent getNotificationIntent(Context context){
        Intent intent = ReorderActivityHelper.getReorderIntent(context, HomeTabContainerActivity.class);
        intent.putExtra(EXTRA_IS_LAUNCH_BY_NOTIFICATION , true);
        // Clears every flag the reorder helper may have set on the intent, keeping only the
        // notification extra.
        intent.setFlags(0);
        return intent;
    }

    /**
     * Throws rather than ignoring, so a direct startActivity with a plain intent fails in onCreate
     * or onNewIntent.
     */
    private void checkLaunchMode(Intent intent){
        if (!ReorderActivityHelper.isRecorderIntent(intent)){
            String name = HomeTabContainerActivity.class.getSimpleName();
            throw new RuntimeException(String.format("start %s only support call %s.start method." , name ,name));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three exclusive paths; only the last one sets mContext, registers on EventBus and builds
        // the tabs, and onDestroy uses mContext != null to tell whether that happened.
        if (App.isAppDie()) {
            SwitchLanguageUtil.restart(this);
        } else if (getIntent().getBooleanExtra(EXTRA_IS_LAUNCH_BY_NOTIFICATION, false)
                && ActivityStack.getInstance().getActivityCount(HomeTabContainerActivity.class) > 1) {
            finish();
        } else {
            SwitchLanguageUtil.changeLanguage(this);
            setContentView(R.layout.activity_home_tab_container);
            mContext = this;

            // Views must exist before handleIntent, and initTabView needs mContext because
            // switchTab builds intents with it.
            initView(savedInstanceState);
            initData();
            handleIntent(getIntent());
        }
    }

    private void initView(Bundle savedInstanceState) {
        initStatusBarColor();
        initTabView(savedInstanceState);
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getUserTaskList();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        SwitchLanguageUtil.changeLanguage(this);
        overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_right);

        // Every started tab activity receives the new intent before the launch check, so tabs see
        // it even if checkLaunchMode then throws.
        dispatchActivityMethod(new Dispatcher() {
            @Override
            public void dispatch(Activity activity) {
                invokeOnNewIntent(activity , intent);
            }
        });
        handleIntent(intent);

        // Casts mContext, which is set only when onCreate took its full path.
        ReorderActivityHelper.bringFocusToActivityIfNeeded((Activity) mContext , intent);
    }

    private void handleIntent(Intent intent){
        checkLaunchMode(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in initTabView; a saved -1 (no tabs) is rejected there by switchTab's range
        // check.
        outState.putInt(SAVE_STATE_TAB_INDEX, mCurTabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClipBoardFactory.getInstance().getHandler(this , FuncType.COURSEWARE).handle();
    }

    @Override
    public void onBackPressed() {
        try {

            // Two presses under 20 ms apart move the task to the background; any slower press goes
            // to the visible tab activity instead.
            if(isExeBackPressed()){//检查是否可以退回栈
                moveTaskToBack(true);
            } else {//交给当前Tab页处理
                Activity currentActivity = getLocalActivityManager().getCurrentActivity();
                if (currentActivity != null){
                    currentActivity.onBackPressed();
                }
            }

        } catch (Exception e) {
            // Any exception from the tab's own back handling is printed and swallowed, so the host
            // never crashes here.
            e.printStackTrace();
        }
    }

    /**
     * 检查是否可以退回栈
     */
    private boolean isExeBackPressed() {

        // Example: presses at 1000 and 1012 give diff 12, below 20, so true; the first press ever
        // compares against 0 and returns false.
        long curTime = System.currentTimeMillis();//当前系统时间值
        long diff = curTime - exeBackTime;
        exeBackTime = curTime;

        return diff < MAX_EXE_TWICE_TIME;

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The group receives these callbacks for its children, so each started tab gets them and
        // must check the request code itself.
        dispatchActivityMethod(new Dispatcher() {
            @Override
            public void dispatch(Activity activity) {
                invokeOnRequestPermissionsResult(activity , requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        dispatchActivityMethod(new Dispatcher() {
            @Override
            public void dispatch(Activity activity) {
                invokeOnActivityResult(activity , requestCode, resultCode, data);
            }
        });
    }

    private void invokeOnRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if (activity != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                // 低版本通过反射调用
                try {
                    // Looked up on Activity.class but invoked on the child, so the child's
                    // override runs; if the lookup fails the exception is printed and the call is
                    // skipped.
                    Method onRequestPermissionsResultMethod = Activity.class.getDeclaredMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                    invokeActivityMethod(activity, onRequestPermissionsResultMethod , requestCode , permissions , grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void invokeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if (activity != null){
            try {
                // onActivityResult is protected on Activity, so it is reached by reflection with
                // setAccessible in invokeActivityMethod.
                Method onRequestPermissionsResultMethod = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                invokeActivityMethod(activity, onRequestPermissionsResultMethod, requestCode ,resultCode ,data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void invokeOnNewIntent(Activity activity, Intent intent){
        if (activity != null){
            try {
                // onNewIntent is protected as well, hence the same reflective path.
                Method onNewIntentMethod = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
                invokeActivityMethod(activity, onNewIntentMethod , intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the tabs in list order and skips any whose activity has not been started yet, because
     * getActivity returns null for unknown ids.
     */
    private void dispatchActivityMethod(Dispatcher dispatcher){
        if (dispatcher != null && mTabItemInfoList != null && mTabItemInfoList.size() != 0){
            for (TabItemInfo item : mTabItemInfoList){
                String id = item.getId();
                Activity activity = getLocalActivityManager().getActivity(id);
                if (activity != null){
                    dispatcher.dispatch(activity);
                }
            }
        }
    }

    private void invokeActivityMethod(Activity activity, Method method, Object... args) throws Exception {
        if (activity != null && method != null){
            // Needed because the looked-up methods are protected; invoke then dispatches virtually
            // to the tab's override.
            method.setAccessible(true);
            method.invoke(activity, args);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the early-finish and restart paths in onCreate never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cleanup runs only when onCreate built the screen.
        if (mContext != null) {
            UserTaskBusinessFactory.getInstance().getTaskScheduleBusiness().clearTaskCache();
            UserTaskBusinessFactory.getInstance().getTaskSystemBusiness().cancelTaskListTimingRequest();
            ImageTransferPresenter.clearCompressImageCache();
        }
    }

    private void initStatusBarColor() {
        TitleBarUtils.translucentStatusBar(this);
    }

    private void initTabView(Bundle savedInstanceState) {
        mTabItemTextPressColor = MainContainerUtil.getInstance().getPressColor(this);
        mTabItemTextNormalColor = MainContainerUtil.getInstance().getNormalColor(this);
        
        // Cleared before refilling, but the text and icon lists are only appended, so this method
        // runs once per instance from onCreate.
        mTabItemInfoList.clear();
        mTabItemInfoList.addAll(MainContainerUtil.getInstance().getTabItemInfoList());

        mActivityContainer = (LinearLayout) findViewById(R.id.main_frame_layout);
        mTabContainer = (LinearLayout) findViewById(R.id.main_foot_layout);

        //初始化Tab视图
        int size = mTabItemInfoList.size();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            View itemStyleContain = LayoutInflater.from(this).inflate(R.layout.item_home_tab, null);
            mTabTextViewList.add((TextView) itemStyleContain.findViewById(R.id.tv_tab_text));
            mTabIconViewList.add((ImageView) itemStyleContain.findViewById(R.id.iv_tab_icon));
            // The tag stores the tab index, which the click handler parses back out; TAB_INDEX_0 +
            // i equals i.
            itemStyleContain.setTag(TAB_INDEX_0 + i);
            itemStyleContain.setVisibility(View.VISIBLE);
            itemStyleContain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newIndex = Integer.valueOf(v.getTag().toString());
                    switchTab(newIndex, null);

                    // Index 2 also triggers the net disk entry statistic, separately from the
                    // buryPoint call inside switchTab.
                    if (newIndex == 2){
                        NetDiskDataStatisticsHelper.eventNetDiskTabEntry();
                    }

                }
            });
            itemStyleContain.setLayoutParams(params);
            mTabContainer.addView(itemStyleContain, i);
        }

        //选中默认Tab
        if (savedInstanceState != null) {
            // A restored index still receives the launch intent's extras, just like the default
            // first tab.
            switchTab(savedInstanceState.getInt(SAVE_STATE_TAB_INDEX), getIntent().getExtras());
        } else {
            switchTab(TAB_INDEX_0, getIntent().getExtras());
        }
    }

    /**
     * Rebuilds text, icon and color for every button from mCurTabIndex, so it must run after that
     * index is updated.
     */
    private void updateTabItemView() {
        int size = mTabItemInfoList.size();
        for (int i = 0; i < size; i++) {
            TextView tabText = mTabTextViewList.get(i);
            ImageView tabIcon = mTabIconViewList.get(i);
            TabItemInfo tabItemInfo = mTabItemInfoList.get(i);
            // Null tab entries leave their button unstyled instead of failing.
            if (tabItemInfo != null) {
                tabText.setText(getResources().getString(tabItemInfo.getShowName()));
                if (i == mCurTabIndex) {
                    tabIcon.setImageDrawable(getResources().getDrawable(tabItemInfo.getPressIconId()));
                    tabText.setTextColor(mTabItemTextPressColor);
                } else {
                    tabIcon.setImageDrawable(getResources().getDrawable(tabItemInfo.getNormalIconId()));
                    tabText.setTextColor(mTabItemTextNormalColor);
                }
            }
        }
    }

    private void switchTab(int newIndex, Bundle extras) {
        // INVALID_TAB_INDEX + 1 is 0, so the valid range is 0 to size-1; with three tabs, 3 and -1
        // return early, as does reselecting the current tab.
        if (newIndex < INVALID_TAB_INDEX + 1 || newIndex > mTabItemInfoList.size() - 1 || newIndex == mCurTabIndex) {
            return; //无效的索引访问或切换相同Id Tab
        }

        // Done before the old tab's view is removed from the container, while its focused view
        // still has a window token.
        hideSoftInput();

        mCurTabIndex = newIndex; //更新当前索引

        TabItemInfo tabItemInfo = mTabItemInfoList.get(newIndex);
        Intent intent = new Intent();
        intent.setClassName(mContext, tabItemInfo.getClassName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The tab id is the key under which LocalActivityManager tracks the child, and the same
        // key is used by dispatchActivityMethod later.
        Window subActivity = getLocalActivityManager().startActivity(tabItemInfo.getId(), intent);
        // Only one tab window is attached at a time; the previous child stays tracked by the
        // manager but is detached from the container.
        mActivityContainer.removeAllViews();
        mActivityContainer.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        updateTabItemView();
        buryPoint(tabItemInfo, extras);
    }

    public void buryPoint(TabItemInfo tabItemInfo, Bundle extras){
        // Chooses the statistics call by comparing the tab's class name with known tab activities;
        // other tabs record nothing.
        if (HomeActivity.class.getName().equals(tabItemInfo.getClassName())){
            DataAnalysisHelper.getInstance().getHomeDataHelper().eventSwitchHomeTab();
        } else if (CoursewareLibListActivity.class.getName().equals(tabItemInfo.getClassName())){
            PPTLibraryDataHelper.CoursewareEntrance coursewareEntrance = PPTLibraryDataHelper.CoursewareEntrance.HOME_TAB;
            String key = "event_from";
            // Without an "event_from" int extra the entry point stays HOME_TAB; otherwise the int
            // is mapped through CoursewareEntrance.match.
            if (extras != null && extras.containsKey(key)){
                int value = extras.getInt(key);
                coursewareEntrance = PPTLibraryDataHelper.CoursewareEntrance.match(value);
            }
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterCourseLib(coursewareEntrance);
            StatisticalUtil.getInstance().add(new StatisticaInfo(940));

        } else if (MineActivity.class.getName().equals(tabItemInfo.getClassName())){
            DataAnalysisHelper.getInstance().getMineDataHelper().eventMineEntry();
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when nothing has focus or the focused view is not attached to a window.
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void getUserTaskList() {
        // Failures are ignored; only a successful fetch leads to refreshTaskListOnNextDay being
        // called with this activity.
        UserTaskBusinessFactory.getInstance().getTaskSystemBusiness().getUserTaskList(this, new Callback() {
            @Override
            public void onError(Throwable throwable) {
                // do nothing
            }

            @Override
            public void onSuccess(Object o) {
                UserTaskBusinessFactory.getInstance().getTaskSystemBusiness().refreshTaskListOnNextDay(HomeTabContainerActivity.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTabPageEvent event) {
        String clsName = event.getTabClass().getName();
        int index = INVALID_TAB_INDEX;
        // Takes the first tab whose class name matches; if none matches, index stays -1 and
        // switchTab ignores the event.
        for (int i = 0, size = mTabItemInfoList.size(); i < size; i++) {
            if (mTabItemInfoList.get(i).getClassName().equals(clsName)) {
                index = i;
                break;
            }
        }
        switchTab(index, event.getExtras());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Relays the app logout as a NetDiskLogoutEvent on the same bus.
        EventBus.getDefault().post(new NetDiskLogoutEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SchemaStartUpEvent event) {
        // Sticky so a schema launch posted before registration still arrives; removed at once so
        // it is not delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);

        Log.d(TAG, "SchemaStartUpEvent");
        SchemaBaseCommand command = SchemaFactory.getInstance().getSchemaCommand(event.funcType);
        // The command chosen for the event's funcType parses the event's uri and runs with this
        // activity as context.
        command.execute(this, command.parse(event.uri));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event){
        CommonUtils.checkBindPhone(this);
    }

    /**
     * Lets the three forwarded callbacks share the loop in dispatchActivityMethod while each
     * supplies its own reflective call.
     */
    private interface Dispatcher{
        void dispatch(Activity activity);
    }
}
