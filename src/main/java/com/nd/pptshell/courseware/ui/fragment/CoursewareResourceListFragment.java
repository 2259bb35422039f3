/*
 * Shows two paged resource lists, courses and lesson plans, behind a two-tab strip, and handles
 * their loading, paging, swipe menus, sharing, downloads and cloud syncs. Each list is paired with
 * a TabPage that holds its request offset, server total, page state and the sync-button animations
 * that are running. The host activity must implement ActivityContactInterface: it runs the list
 * requests and draws the loading, empty and error overlays. A request goes out through the host
 * with a RequestCallBack bound to one TabPage, which fills the adapter, sets the page state and
 * updates the count badge. Scrolling to the bottom moves the offset forward and asks for the next
 * page, and EventBus events redraw download progress and rows.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.ppt.guide.ViewGuide;
import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.interfaces.OnMoreClickListener;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.PPTCourseInfoDTO;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.activity.CourseDownloadingActivity;
import com.nd.pptshell.courseware.ui.activity.CoursePreviewActivity;
import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.pptshell.courseware.ui.adapter.CoursewareLibAdapter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.courseware.ui.view.ChapterResourceListView;
import com.nd.pptshell.courseware.ui.view.ChapterResourceTabView;
import com.nd.pptshell.courseware.ui.view.ObservableListView;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内容：课件资源列表Fragment（顶部tab：课程/教案）
 */

public class CoursewareResourceListFragment extends Fragment {
    /**
     * Stays null until onCreateView inflates the layout, so findViewById returns null and
     * isInitView reports false before then.
     */
    private View mContentView;// 当前Fragment对应的View对象
    /**
     * Number of items asked for in each list request. Count-only requests in
     * requestResourceListCount ask for 1 instead.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Set in onAttach from the host context. Every callback below reports to the activity through
     * this reference.
     */
    private ActivityContactInterface mContactInterface;

    /** 课件资源列表呈现方式选项卡 */
    private ChapterResourceTabView mVResourceTab;
    /** 课件资源列表（课程资源列表） */
    private ChapterResourceListView mLvCourse;
    /** 课件资源列表（教案资源列表） */
    private ChapterResourceListView mLvLessonPlans;

    /** 同步资源到云盘Presenter（课程） */
    private SyncCloudPresenter mCourseSyncCloudPresenter;
    /** 同步资源到云盘Presenter（教案） */
    private SyncCloudPresenter mLessonPlansSyncCloudPresenter;

    /** 当前选中的tab页 */
    private byte mCurrentTabIndex;
    /** 课程页数据 */
    private TabPage mCourseTabPage;
    /** 教案页数据 */
    private TabPage mLessonPlansTabPage;

    /**
     * Runs before onCreateView, so the casts and EventBus registration happen while no views or
     * TabPages exist yet.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // 确保宿主Activity要实现的ActivityContactInterface接口
        try {
            // A host that does not implement the interface fails here, and the exception is
            // rethrown with a message naming the context.
            mContactInterface = (ActivityContactInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ActivityContactInterface");
        }

        // 注册事件订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // The subscription includes a sticky NetWorkConnectSuccessEvent handler, and EventBus
            // can deliver a stored sticky event straight away on registration. That handler copes
            // because mCurrentTabIndex is still 0 at this point, so getCurrentTabPage returns null
            // and no request is made.
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent ViewGroup; the fragment machinery attaches the returned view
        // itself.
        mContentView = inflater.inflate(R.layout.fragment_courseware_resource_list, null);
        // initView must run first: it creates both TabPages, and initData hands them to the
        // SyncCloudView instances.
        initView();
        // Creates the two sync presenters. They are unsubscribed again in onDestroy.
        initData();

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws visible rows without reloading data, so the download or sync state shown per row
        // catches up after the fragment comes back into view.
        if (null != mLvCourse) {
            // 更新课程资源列表显示数据
            mLvCourse.invalidateViews();
        }
        if (null != mLvLessonPlans) {
            // 更新教案资源列表显示数据
            mLvLessonPlans.invalidateViews();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both TabPages from EventBus once the views they point to go away.
        mCourseTabPage.destroy();
        mLessonPlansTabPage.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe calls in initSyncCloudPresenter.
        mCourseSyncCloudPresenter.unsubscribe();
        mLessonPlansSyncCloudPresenter.unsubscribe();
        // Repeats the unregister from onDestroyView. destroy() checks isRegistered first, so a
        // second call does nothing.
        mCourseTabPage.destroy();
        mLessonPlansTabPage.destroy();
        // 取消事件订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            // Pairs with the registration in onAttach.
            EventBus.getDefault().unregister(this);
        }
    }

    private View findViewById(int id) {
        // Looks inside the inflated layout. It returns null if called before onCreateView.
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    private void initView() {
        // 课件资源列表呈现方式选项卡
        mVResourceTab = (ChapterResourceTabView) findViewById(R.id.v_resource_tab);

        // 课程资源列表
        initCourseListView();

        // 教案资源列表
        initLessonPlansListView();

        // tabChangeListener
        initTabView();
    }

    /**
     * 资源tab监听器设置
     */
    private void initTabView() {
        // On a tab change the local list is switched first, and only then is the host told, so the
        // host sees the new current page.
        mVResourceTab.setOnTabSelectChangeListener(new ChapterResourceTabView.OnTabSelectChangeListener() {
            @Override
            public void onTabSelectChange(byte tabIndex) {
                switchTabPage(tabIndex);
                mContactInterface.onTabItemSelectChange(tabIndex);
            }
        });


        // Takes the tab view's own starting index, which getCurrentTabPage then maps to a page (1
        // = courses, 2 = lesson plans).
        mCurrentTabIndex = mVResourceTab.getCurrentTabIndex();
    }

    private boolean isInitView() {
        // True once onCreateView has inflated the layout. switchTabPage does nothing before that.
        return mContentView != null;
    }

    /**
     * 公共属性设置
     *
     * @param listView
     */
    private void initListViewCommonProperty(final ChapterResourceListView listView) {
        // Both lists share one callback shape; the list reference is captured per call.
        listView.setScrollViewCallbacks(new ObservableListView.SimpleObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // 滑动监听只针对列表可见部分
                if (listView.getId() == getCurrentTabPage().listView.getId()) {
                    // Both lists may report scrolling, but only the list of the selected tab is
                    // forwarded to the host, matched by view id.
                    mContactInterface.onListScrollChanged(listView.getId(), scrollY, firstScroll, dragging);
                }
            }
        });
    }

    /**
     * 课程列表设置
     */
    private void initCourseListView() {
        // 列表属性设置
        mLvCourse = (ChapterResourceListView) findViewById(R.id.lv_course);
        // Starts with no data. Items arrive later through RequestCallBack.loadData.
        CoursewareLibAdapter adapter = new CoursewareLibAdapter(getContext(), null);
        initListViewCommonProperty(mLvCourse);
        mLvCourse.setAdapter(adapter);

        // 对应该列表创建对应的Tab对象
        mCourseTabPage = new TabPage();
        // The TabPage keeps the adapter, list and resource type together, so the listeners below
        // need only the page.
        mCourseTabPage.listAdapter = adapter;
        mCourseTabPage.listView = mLvCourse;
        mCourseTabPage.resourceType = ResourceType.COURSE;

        // 列表状态设置
        mCourseTabPage.listAdapter.setOnMoreClickListener(new MoreClickListener(mCourseTabPage));
        // Drives paging: when scrolling stops at the bottom this listener moves the page offset
        // and requests more.
        mLvCourse.setOnScrollListener(new ScrollListener(mCourseTabPage));
        // Handles the swipe-menu buttons: index 0 syncs to the cloud, index 1 downloads.
        mLvCourse.setOnMenuItemClickListener(new MenuItemClickListener(mCourseTabPage));
        // Row taps go to a download-or-preview prompt. The first argument is false for both lists.
        mLvCourse.setOnItemClickListener(new OnItemClickListener(false, ResourceType.COURSE, adapter));
        // Reports swipe-menu open and close to the host and to analytics.
        mLvCourse.setOnMenuStateChangeListener(new OnMenuStateChangeListener(adapter));
    }

    /**
     * 教案列表设置
     */
    private void initLessonPlansListView() {
        // 列表属性设置
        mLvLessonPlans = (ChapterResourceListView) findViewById(R.id.lv_lesson_plans);
        // Same wiring as the course list, bound to the lesson-plans TabPage and
        // ResourceType.LESSON_PLANS.
        CoursewareLibAdapter adapter = new CoursewareLibAdapter(getContext(), null);
        initListViewCommonProperty(mLvLessonPlans);
        mLvLessonPlans.setAdapter(adapter);

        // 对应该列表创建对应的Tab对象
        mLessonPlansTabPage = new TabPage();
        mLessonPlansTabPage.listAdapter = adapter;
        mLessonPlansTabPage.listView = mLvLessonPlans;
        mLessonPlansTabPage.resourceType = ResourceType.LESSON_PLANS;

        // 列表状态设置
        mLessonPlansTabPage.listAdapter.setOnMoreClickListener(new MoreClickListener(mLessonPlansTabPage));
        mLvLessonPlans.setOnScrollListener(new ScrollListener(mLessonPlansTabPage));
        mLvLessonPlans.setOnMenuItemClickListener(new MenuItemClickListener(mLessonPlansTabPage));
        // Lesson-plan rows use the same tap handling as course rows, with their own resource type.
        mLvLessonPlans.setOnItemClickListener(new OnItemClickListener(false, ResourceType.LESSON_PLANS, adapter));
        mLvLessonPlans.setOnMenuStateChangeListener(new OnMenuStateChangeListener(adapter));
    }

    private void initData() {
        // 初始化同步资源到云盘Presenter
        initSyncCloudPresenter();
    }

    /**
     * 初始化同步资源到云盘Presenter
     */
    private void initSyncCloudPresenter() {
        // Each presenter reports back through a SyncCloudView bound to one TabPage, so its
        // animation stops and toasts land on the right list.
        mCourseSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView(mCourseTabPage));
        // Paired with unsubscribe in onDestroy.
        mCourseSyncCloudPresenter.subscribe();

        mLessonPlansSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView(mLessonPlansTabPage));
        mLessonPlansSyncCloudPresenter.subscribe();
    }

    private void smoothCloseMenu() {
        // 关闭课程、教案两个列表的滑动菜单
        mLvCourse.smoothCloseMenu();
        // Both lists are closed whichever tab is showing, because a sync result can arrive after
        // the user has switched tabs.
        mLvLessonPlans.smoothCloseMenu();
    }

    /**
     * 开启菜单按钮的帧动画(加入动画组中)
     *
     * @param btnFrameAnim 按钮的帧动画
     * @param position     列表位置
     * @param animArray    动画列表
     */
    private void startMenuBtnAnim(SparseArray<AnimationDrawable> animArray, AnimationDrawable btnFrameAnim, int position) {
        // An animation that is already running is left alone and is not added to the map a second
        // time.
        if (null != btnFrameAnim && !btnFrameAnim.isRunning()) {
            // Looping stays on until stopMenuBtnAnim stops it.
            btnFrameAnim.setOneShot(false);
            btnFrameAnim.start();
            if (null != animArray) {
                // Keyed by list row position, so the sync result can find it and stop it later,
                // and MenuItemClickListener can skip rows whose sync is still animating.
                animArray.put(position, btnFrameAnim);
            }
        }
    }

    /**
     * 停止菜单按钮的帧动画（跟动画组中删除）
     *
     * @param animArray
     * @param strPosition
     */
    private void stopMenuBtnAnim(SparseArray<AnimationDrawable> animArray, String strPosition) {
        // The presenter sends the row position back as a string. Text that does not parse leaves
        // position null, and nothing is stopped.
        Integer position = null;
        try {
            // Parse failures are swallowed on purpose; the null check below handles them.
            position = Integer.parseInt(strPosition);
        } catch (Exception e) {
        }
        // Stops only an animation still in the map and running. For example, with "3" given and an
        // animation stored at key 3, it is stopped and reset.
        if (null != animArray && null != position) {
            AnimationDrawable btnFrameAnim = animArray.get(position);
            if (null != btnFrameAnim && btnFrameAnim.isRunning()) {
                // Ends the loop, stops it, and shows the first frame again so the button looks
                // idle.
                btnFrameAnim.setOneShot(true);
                btnFrameAnim.stop();
                btnFrameAnim.selectDrawable(0);
                // Removing the entry lets the same row start a new sync from the menu.
                animArray.remove(position);
            }
        }
    }

    /**
     * 切换资源显示页
     *
     * @param tabIndex tabIndex
     */
    public void switchTabPage(byte tabIndex) {
        // Calls before the view exists are ignored, and mCurrentTabIndex is left unchanged.
        if (isInitView()) {
            // Stored before getCurrentTabPage so that it resolves the newly selected page.
            mCurrentTabIndex = tabIndex;
            TabPage tabPage = getCurrentTabPage();
            if (null != tabPage) {
                // The page's state picks the action. IDLE (never loaded, or reset) fetches data,
                // and SHOW_DATA shows the list that is already loaded.
                if (tabPage.pageState == Constant.PAGE_STATE.PAGE_STATE_IDLE) {
                    requestListData();
                } else if (tabPage.pageState == Constant.PAGE_STATE.PAGE_STATE_SHOW_DATA) {
                    // The other list is not hidden here; the host clears the overlays and this
                    // page's list becomes visible.
                    mContactInterface.onHideAllView();
                    tabPage.listView.setVisibility(View.VISIBLE);
                } else if (tabPage.pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
                    // A page that last failed for lack of network is retried only when a
                    // connection is now available. Without one, the network overlay is shown
                    // again.
                    if (WifiConditionUtils.isNetAvailable(getContext())) {
                        requestListData();
                    } else {
                        mContactInterface.onShowExceptionView(tabPage.pageState);
                    }
                } else {
                    // Any other state, such as an empty result, shows the overlay for that state
                    // without requesting again.
                    mContactInterface.onShowExceptionView(tabPage.pageState);
                }
            }
        }
    }

    /**
     * 头部视图高度初始化
     *
     * @param headViewHeight
     */
    public void initHeadViewHeight(int headViewHeight) {
        // Sets both lists, so the header spacing stays the same when the user switches tabs.
        if (null != mLvCourse) {
            mLvCourse.setHeadViewHeight(headViewHeight);
        }
        if (null != mLvLessonPlans) {
            mLvLessonPlans.setHeadViewHeight(headViewHeight);
        }
    }

    /**
     * 设置当前列表头部视图高度
     *
     * @param headViewHeight
     */
    public void setCurrentListHeadViewHeight(int headViewHeight) {
        // Changes only the selected tab's list and relies on mCurrentTabIndex being 1 or 2.
        if (null != getCurrentTabPage().listView) {
            getCurrentTabPage().listView.setHeadViewHeight(headViewHeight);
        }
    }

    /**
     * 设置尾部填充视图高度
     *
     * @param footViewH
     */
    public void setFillFootViewHeight(int footViewH) {
        if (null != mLvCourse) {
            mLvCourse.setFillFootViewHeight(footViewH);
        }
        if (null != mLvLessonPlans) {
            mLvLessonPlans.setFillFootViewHeight(footViewH);
        }
    }

    /**
     * 设置tab头部显示或隐藏
     *
     * @param visibility visibility
     */
    public void setTabViewVisibility(int visibility) {
        // Hiding the strip also sends later count updates to the host, because
        // refreshListDataCount checks this visibility.
        mVResourceTab.setVisibility(visibility);
    }

    /**
     * 隐藏列表视图
     */
    public void hideListView() {
        // Hides both lists, for example before the host shows an overlay.
        mCourseTabPage.listView.setVisibility(View.GONE);
        mLessonPlansTabPage.listView.setVisibility(View.GONE);
    }

    /**
     * 获取当前tab对应的数据对象
     *
     * @return TabPage
     */
    private TabPage getCurrentTabPage() {
        // Only index 1 (courses) and 2 (lesson plans) map to a page; any other value, including
        // the initial 0, returns null.
        TabPage tabPage = null;
        switch (mCurrentTabIndex) {
            case 1:
                tabPage = mCourseTabPage;
                break;
            case 2:
                tabPage = mLessonPlansTabPage;
                break;
            default:
                break;
        }
        return tabPage;
    }

    /**
     * 尝试上传在线资源到云盘
     */
    public void syncCacheOnlineResourceToCloud() {
        // Uses the selected tab's resource type to pick which presenter runs the no-argument sync.
        ResourceType resourceType = getCurrentTabPage().resourceType;
        if (resourceType == ResourceType.COURSE) {
            mCourseSyncCloudPresenter.syncOnlineCoursewareToCloud();
        } else if (resourceType == ResourceType.LESSON_PLANS) {
            mLessonPlansSyncCloudPresenter.syncOnlineLessonPlansToCloud();
        }
    }

    /**
     * 清空列表数据
     */
    public void resetListData() {
        // Puts both pages back to offset 0, total 0 and IDLE, so the next switchTabPage or
        // requestListData loads from the first item again.
        mCourseTabPage.reset();
        mLessonPlansTabPage.reset();
    }

    /**
     * 请求列表数据，显示在内容区域（同步获取资源总数、更新顶部Tab数量）
     */
    public void requestListData() {
        // The tab strip is only present after initView, so calls made earlier do nothing.
        if (null != mVResourceTab) {
            // Widened from byte so it can be compared with the literal tab indexes.
            int currentTabPosition = mCurrentTabIndex;
            // The selected tab gets a full page at its current offset, and the other tab gets only
            // a count request, so both badges stay current.
            if (currentTabPosition == 1) {
                //请求课程列表数据
                requestCourseListData();

                //请求教案列表空数据用于同步教案资源个数，方便tab页选中时统计
                requestResourceListCount(2);

            } else if (currentTabPosition == 2) {
                // Mirror of the course branch, with the tabs swapped.
                requestLessonPlansListData();
                //请求课程列表空数据用于同步课程资源个数，方便tab页选中时统计
                requestResourceListCount(1);
            }

        }
    }

    /**
     * 请求课程列表数据
     */
    private void requestCourseListData() {
        // With no network, no request is sent and the page is marked as a network failure instead.
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            // Offset 0 means a fresh list, so the view scrolls to the top and the full loading
            // overlay appears. Follow-up pages instead rely on the footer that ScrollListener
            // shows.
            if (mCourseTabPage.offset == 0) {
                //offset为0代表是请求新的列表数据，滚动到顶部
                mLvCourse.smoothScrollToPosition(0);
                //加载新列表加载中提示
                mContactInterface.onShowLoadingView();
            }

            // The callback holds this page, so the response updates its offset-based append, total
            // and state.
            RequestCallBack requestCallback = new RequestCallBack(mLvCourse, mCourseTabPage, mContactInterface);
            // The host performs the request. For example, with offset 20 it asks for items 20 to
            // 39.
            mContactInterface.getCourseList(mCourseTabPage.offset, PAGE_SIZE, requestCallback);
        } else {
            // Recording NETWORK lets switchTabPage and the sticky network event retry this page
            // later.
            mCourseTabPage.pageState = Constant.PAGE_STATE.PAGE_STATE_NETWORK;
            mCourseTabPage.totalSize = 0;
            mContactInterface.onShowExceptionView(Constant.PAGE_STATE.PAGE_STATE_NETWORK);

            // Passes -1 as the badge count, the same value used on the cancel and failure paths.
            refreshListDataCount(mCourseTabPage, -1);
        }
    }

    /**
     * 请求教案列表数据
     */
    private void requestLessonPlansListData() {
        // Same flow as requestCourseListData, for the lesson-plans page.
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            if (mLessonPlansTabPage.offset == 0) {
                //offset为0代表是请求新的列表数据，滚动到顶部
                mLvLessonPlans.smoothScrollToPosition(0);
                //加载新列表加载中提示
                mContactInterface.onShowLoadingView();
            }

            RequestCallBack requestCallback = new RequestCallBack(mLvLessonPlans, mLessonPlansTabPage, mContactInterface);
            mContactInterface.getLessonPlansList(mLessonPlansTabPage.offset, PAGE_SIZE, requestCallback);
        } else {
            mLessonPlansTabPage.pageState = Constant.PAGE_STATE.PAGE_STATE_NETWORK;
            mLessonPlansTabPage.totalSize = 0;
            mContactInterface.onShowExceptionView(Constant.PAGE_STATE.PAGE_STATE_NETWORK);

            refreshListDataCount(mLessonPlansTabPage, -1);
        }
    }

    /**
     * 请求列表Count，并同步到Tab页上
     *
     * @param tabIndex tabIndex
     */
    public void requestResourceListCount(int tabIndex) {
        // Without network, the badge receives -1 and no request is made.
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            if (tabIndex == 1) {
                // Any tabIndex other than 1 is treated as the lesson-plans page.
                RequestResourceCountCallBack requestCountCallback = new RequestResourceCountCallBack(mCourseTabPage);
                // Asks for a single item from offset 0; only the total in the response is used,
                // for the badge.
                mContactInterface.getCourseList(0, 1, requestCountCallback);
            } else {
                RequestResourceCountCallBack requestCountCallback = new RequestResourceCountCallBack(mLessonPlansTabPage);
                mContactInterface.getLessonPlansList(0, 1, requestCountCallback);
            }
        } else {
            // Page choice follows the same rule as the request branch: 1 is courses, anything else
            // lesson plans.
            refreshListDataCount(tabIndex == 1
                    ? mCourseTabPage : mLessonPlansTabPage, -1);
        }
    }

    /**
     * 显示swipeMenuListView列表滚动气泡提示
     *
     * @param listView
     * @param listAdapter
     */
    private void showCoursewareGuideView(final ChapterResourceListView listView, final CoursewareLibAdapter listAdapter) {
        if (getActivity() instanceof CoursewareLibListActivity
                && 0 == GuideStateStorage.loadCoursewareState(getContext())) {
            //页面完成显示形成之后再显示swipeMenuListView列表气泡提示
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = listView.getChildAt(1);
                    if (null != view) {
                        Activity activity = CoursewareResourceListFragment.this.getActivity().isChild() ? CoursewareResourceListFragment.this.getActivity().getParent() : CoursewareResourceListFragment.this.getActivity();
                        final ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                        ViewGuide.showCoursewarePageGuide(activity, contentView, view, new GuideViewListener() {
                            @Override
                            public void onRemove() {
                                GuideStateStorage.saveCoursewareState(CoursewareResourceListFragment.this.getContext(), 1);
                                ViewGuide.dismissCoursewareGuide(contentView);
                                listView.smoothCloseMenu();
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            }, 30);

            //延迟一段时间后再弹出滑动menu菜单
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothOpenMenu(1);
                }
            }, 800);
        }
    }

    /**
     * 更新列表条目Count
     *
     * @param tabPage
     * @param count
     */
    private void refreshListDataCount(TabPage tabPage, int count) {
        // While the tab strip is shown the count goes onto its badge. Otherwise it goes to the
        // host, which shows it somewhere else.
        if (mVResourceTab.getVisibility() == View.VISIBLE) {
            // Pages are told apart by reference: anything other than the course page counts as
            // lesson plans.
            if (tabPage == mCourseTabPage) {
                mVResourceTab.setCoursewareBadgeNumber(count);
            } else {
                mVResourceTab.setLessonPlansBadgeNumber(count);
            }
        } else {
            if (tabPage == mCourseTabPage) {
                // The host receives the same count values, including 0 and -1.
                mContactInterface.refreshCoursewareCount(count);
            } else {
                mContactInterface.refreshLessonPlansCount(count);
            }
        }
    }

    /**
     * 清除tab页上的角标
     */
    public void clearTabBadge() {
        // Uses -1 for both badges, the value the count paths pass when no total is known.
        mVResourceTab.setCoursewareBadgeNumber(-1);
        mVResourceTab.setLessonPlansBadgeNumber(-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 243 and 244 both adapters are redrawn so rows reflect what changed in
        // the activity that returned. Other codes are ignored.
        switch (requestCode) {
            case 243:
            case 244:
                mCourseTabPage.listAdapter.notifyDataSetChanged();
                mLessonPlansTabPage.listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Sticky delivery means a connection event posted before registration is still received once
     * this fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        // Retries only inside CoursewareLibListActivity, only when the selected page last failed
        // for network reasons, and only if the network is really available now.
        if (getActivity() instanceof CoursewareLibListActivity
                && null != getCurrentTabPage()
                && getCurrentTabPage().pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK
                && WifiConditionUtils.isNetAvailable(getContext())) {
            // Reloads the selected tab and refreshes the other tab's count.
            requestListData();
        }
    }

    /**
     * Contract the host activity must fulfil. It draws the overlays, receives tab, scroll, swipe
     * and click notifications, shows counts when the tab strip is hidden, and performs the list
     * requests.
     */
    public interface ActivityContactInterface {
        void onShowLoadingView();

        void onHideLoadingView();

        void onShowExceptionView(Constant.PAGE_STATE state);

        void onHideAllView();

        void onTabItemSelectChange(byte tabIndex);

        void onListScrollChanged(int viewId, int scrollY, boolean firstScroll, boolean dragging);

        /**
         * 课程资源列表项滑动菜单打开回调
         *
         * @param courseInfo 课件条目信息
         */
        void onItemSwipeMenuOpen(PPTCouseInfo courseInfo);

        /**
         * 课程资源列表项滑动菜单关闭回调
         *
         * @param courseInfo 课件条目信息
         */
        void onItemSwipeMenuClose(PPTCouseInfo courseInfo);

        /**
         * 点击课程、直接跳转回调
         */
        void onResourceItemClick(ResourceType resType);

        /**
         * 课件tab上显示数量
         *
         * @param count
         */
        void refreshCoursewareCount(int count);

        /**
         * 教案tab上显示数量
         *
         * @param count
         */
        void refreshLessonPlansCount(int count);

        /**
         * The host performs the paged course request and reports the result to the given callback.
         */
        void getCourseList(int offset, int pageSize, LcmsCourseManager.SimpleCourseCallBack callBack);

        void getLessonPlansList(int offset, int pageSize, LcmsCourseManager.SimpleCourseCallBack callBack);
    }

    //单个列表的数据信息（课件、教案都是其中一个列表）
    private class TabPage {
        //所有列表数据信息
        public int offset;
        /**
         * Total item count reported by the server for this list. ScrollListener compares it with
         * the number of loaded rows to decide whether another page exists.
         */
        public int totalSize;
        /**
         * Drives switchTabPage and the network retry. It starts as IDLE and is set by the request
         * paths and RequestCallBack.
         */
        public Constant.PAGE_STATE pageState;
        /**
         * Shared with the list view; reset() clears it and RequestCallBack fills it.
         */
        public CoursewareLibAdapter listAdapter;
        public ChapterResourceListView listView;
        public ResourceType resourceType;

        //正在运行的同步云盘按钮动画（按列表位置保存）
        public SparseArray<AnimationDrawable> syncCloudAnimArray;

        /**
         * Each TabPage subscribes to EventBus on its own. It stays registered until destroy() is
         * called, which onDestroyView and onDestroy do for both pages.
         */
        public TabPage() {
            // 注册事件订阅者
            if (!EventBus.getDefault().isRegistered(this)) {
                // Subscribing here lets each page handle FileDownloadEvent and
                // CoursewareRefreshEvent for its own list.
                EventBus.getDefault().register(this);
            }

            // Created before reset() because reset clears it.
            syncCloudAnimArray = new SparseArray<AnimationDrawable>();
            // Puts the page into its starting state: offset 0, total 0, IDLE.
            reset();
        }

        /**
         * listAdapter is still null when the constructor calls this, which is why it is checked.
         */
        public void reset() {
            offset = 0;
            totalSize = 0;
            pageState = Constant.PAGE_STATE.PAGE_STATE_IDLE;
            if (null != listAdapter) {
                listAdapter.clearData();
            }
            // Drops the tracked sync animations, so no row counts as syncing after a reset.
            syncCloudAnimArray.clear();
        }

        /**
         * Safe to call more than once; the registration check makes later calls no-ops.
         */
        public void destroy() {
            // 取消事件订阅者
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Updates only the rows currently on screen, in place, without rebinding the adapter.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FileDownloadEvent event) {
            // The event can arrive before the list is assigned in initCourseListView or
            // initLessonPlansListView.
            if (listView != null) {
                // Visible positions are converted to child indexes. For example, first 3 and last
                // 9 give children 0 to 6, seven rows.
                int firstPos = listView.getFirstVisiblePosition();
                int lastPos = listView.getLastVisiblePosition();
                for (int i = 0; i <= lastPos - firstPos; i++) {
                    View view = listView.getChildAt(i);
                    // Rows that are not groups, or are empty groups, are skipped.
                    if (view != null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() != 0) {
                        // The row's first child carries the adapter's ViewHolder as its tag and
                        // contains the progress views.
                        ViewGroup contentView = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                        Object object = contentView.getTag();
                        // Children without a ViewHolder tag, such as header or footer views, are
                        // skipped.
                        if (object != null && object instanceof CoursewareLibAdapter.ViewHolder) {
                            CoursewareLibAdapter.ViewHolder holder = (CoursewareLibAdapter.ViewHolder) object;
                            // Only the row whose holder has the event's task id is changed.
                            if ((holder != null) && (holder.taskId == event.taskId)) {
                                ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.pb_download_progress);
                                ImageView imageView = (ImageView) contentView.findViewById(R.id.tv_course_downloaded);
                                // Progress shows the bar and hides the downloaded mark, completed
                                // does the reverse, error only records analytics, and any other
                                // event type hides both.
                                switch (event.eventType) {
                                    case progress:
                                        if (imageView.getVisibility() == View.VISIBLE) {
                                            imageView.setVisibility(View.GONE);
                                        }

                                        // Visibility is changed only when needed, so repeated
                                        // progress events just move the bar.
                                        if (progressBar.getVisibility() == View.GONE) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }

                                        // The event's progress value is passed straight to the
                                        // bar.
                                        progressBar.setProgress(event.progress);
                                        break;
                                    case completed:
                                        imageView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);

                                        // Download completion goes to analytics with the task id
                                        // and save path.
                                        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemComplete(
                                                getActivity(), event.taskId, "", event.savePath);
                                        break;
                                    // On error the row views are left as they were; only the
                                    // failure is recorded.
                                    case error:
                                        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemFailure(
                                                getActivity(), event.taskId, "", event.savePath);
                                        break;
                                    // Any other event type clears both indicators.
                                    default:
                                        imageView.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Redraws every row, for example after download records change outside this list.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CoursewareRefreshEvent event) {
            // Skipped if the page was not wired up yet.
            if (listView != null && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles one paged response for one TabPage and updates its adapter, state, footer, badge and
     * the host overlays.
     */
    public class RequestCallBack extends LcmsCourseManager.SimpleCourseCallBack {
        private ChapterResourceListView listView;
        private TabPage pageData;
        private CoursewareLibAdapter adapter;
        private ActivityContactInterface contactInterface;


        /**
         * Built per request, so each response writes to the page that asked for it.
         */
        public RequestCallBack(ChapterResourceListView listView, TabPage pageData, ActivityContactInterface contactInterface) {
            this.listView = listView;
            this.pageData = pageData;
            // The adapter is taken from the page at construction time.
            this.adapter = pageData.listAdapter;
            this.contactInterface = contactInterface;
        }

        @Override
        public void onSuccess(JsonRpc course) {
            // The loading overlay and footer are cleared first, whatever the response holds.
            contactInterface.onHideLoadingView();
            listView.hideFootView();
            // A response with no body counts as empty: the state is EMPTY_COURSE and the badge
            // gets -1.
            if (null != course && null != course.getBean()) {
                PPTCourseInfoDTO courseInfoDTO = (PPTCourseInfoDTO) course.getBean();
                // A non-empty page is loaded. An empty item list falls to the else branch, which
                // clears the adapter and shows the empty overlay.
                if (!CollectionUtils.isEmpty(courseInfoDTO.getItems())) {
                    // Keeps the server total so ScrollListener knows whether more pages exist.
                    pageData.totalSize = courseInfoDTO.getTotal();
                    // The second argument is false for the first page (offset 0) and true for
                    // follow-up pages.
                    adapter.loadData(courseInfoDTO.getItems(), pageData.offset > 0);
                    adapter.notifyDataSetChanged();

                    // SHOW_DATA makes later tab switches show the list without requesting again.
                    pageData.pageState = Constant.PAGE_STATE.PAGE_STATE_SHOW_DATA;

                    contactInterface.onHideAllView();
                    // The host clears its overlays and this list is made visible.
                    listView.setVisibility(View.VISIBLE);

                    // The badge shows the server total, not the number of rows loaded so far.
                    refreshListDataCount(pageData, courseInfoDTO.getTotal());

                    //全部加载完成丰富底部提示文字
                    if (courseInfoDTO.getItems().size() == courseInfoDTO.getTotal()) {
                        // Shown when one response already holds everything. For example, total 12
                        // with page size 20 returns 12 items, and COMPLETE appears at once; with
                        // longer lists ScrollListener shows it instead.
                        listView.showFootView(ChapterResourceListView.FOOT_STATE.COMPLETE);
                    }

                } else {
                    // An empty result replaces whatever was loaded and sets the badge to 0.
                    adapter.clearData();
                    // With EMPTY_COURSE, switchTabPage shows the empty overlay without requesting
                    // again.
                    pageData.pageState = Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE;
                    pageData.totalSize = 0;
                    contactInterface.onShowExceptionView(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);

                    refreshListDataCount(pageData, 0);
                }
            } else {
                // The body is missing, so the empty overlay is shown and the badge gets -1 rather
                // than 0.
                contactInterface.onShowExceptionView(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                pageData.pageState = Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE;
                pageData.totalSize = 0;

                refreshListDataCount(pageData, -1);
            }
        }

        /**
         * Cancellation leaves pageState and loaded data unchanged and only clears the loading UI.
         */
        @Override
        public void onCanceled() {
            contactInterface.onHideLoadingView();
            listView.hideFootView();

            // The badge gets -1, as on the other paths where no total is known.
            refreshListDataCount(pageData, -1);
        }

        /**
         * Failure shows the FAILURE overlay but does not change pageState.
         */
        @Override
        public void onFailed(Throwable exception) {
            contactInterface.onHideLoadingView();
            // Shown for any failure, including a failed follow-up page.
            contactInterface.onShowExceptionView(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
            listView.hideFootView();

            refreshListDataCount(pageData, -1);
        }
    }

    /**
     * Handles the one-item count request for the tab that is not selected. It only updates the
     * badge and never touches that page's data or state.
     */
    public class RequestResourceCountCallBack extends LcmsCourseManager.SimpleCourseCallBack {
        private TabPage pageData;
        private ActivityContactInterface contactInterface;

        /**
         * Needs only the page; refreshListDataCount uses it to choose the badge.
         */
        public RequestResourceCountCallBack(TabPage pageData) {
            this.pageData = pageData;
        }

        /**
         * The badge gets the server total, 0 for an empty list, or -1 when there is no body.
         */
        @Override
        public void onSuccess(JsonRpc course) {
            if (null != course && null != course.getBean()) {
                PPTCourseInfoDTO courseInfoDTO = (PPTCourseInfoDTO) course.getBean();
                // The total is read only when at least one item came back; otherwise the count is
                // 0.
                if (!CollectionUtils.isEmpty(courseInfoDTO.getItems())) {
                    refreshListDataCount(pageData, courseInfoDTO.getTotal());
                } else {
                    refreshListDataCount(pageData, 0);
                }
            } else {
                refreshListDataCount(pageData, -1);
            }
        }

        @Override
        public void onCanceled() {
            // Cancel and failure both set the badge to -1.
            refreshListDataCount(pageData, -1);
        }

        @Override
        public void onFailed(Throwable exception) {
            refreshListDataCount(pageData, -1);
        }
    }

    /**
     * Forwards swipe-menu open and close for one list to the host and to analytics, using that
     * list's adapter to look up the row.
     */
    class OnMenuStateChangeListener implements SwipeMenuListView.OnMenuStateChangeListener {
        CoursewareLibAdapter mAdapter;

        OnMenuStateChangeListener(CoursewareLibAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onMenuOpen(int position) {
            // Positions outside the adapter's range are ignored, so the host never gets an item
            // for a header, a footer or a stale index.
            if (position >= 0 && position < mAdapter.getCount()) {
                mContactInterface.onItemSwipeMenuOpen(mAdapter.getItem(position));

                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventSwipeResourceItem(getActivity(),
                        true, mAdapter.getItem(position));
            }
        }

        @Override
        public void onMenuClose(int position) {
            if (position >= 0 && position < mAdapter.getCount()) {
                mContactInterface.onItemSwipeMenuClose(mAdapter.getItem(position));

                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventSwipeResourceItem(getActivity(),
                        false, mAdapter.getItem(position));
            }
        }
    }

    /**
     * Handles the swipe-menu buttons for one page. Button 0 is cloud sync and button 1 is
     * download.
     */
    private class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
        private TabPage tabPage;

        public MenuItemClickListener(TabPage tabPage) {
            this.tabPage = tabPage;
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Returned to SwipeMenuListView; false lets the menu close, true keeps it open.
            boolean result = false;

            // Looks the row up in the page's adapter; a null item makes the method return false.
            final PPTCouseInfo item = tabPage.listAdapter.getItem(position);
            if (item != null) {
                // Menu buttons are matched by index, so the order of the menu items must match
                // these cases.
                switch (index) {
                    // Cloud sync, only for items that have source info.
                    case 0: {
                        // 云盘同步
                        if (item.getLcmsTeachInfo() == null || item.getLcmsTeachInfo().getSource() == null) {
                            // Without source info the sync cannot be built, so a failure toast is
                            // shown and false is returned.
                            ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_failed));
                            break;
                        }
                        // A row that already has an animation in the map is still syncing, so a
                        // second tap starts nothing but still returns true.
                        if (null == tabPage.syncCloudAnimArray.get(position)) {
                            // The menu icon must be an AnimationDrawable; it is handed to the
                            // presenter, which animates it through SyncCloudView.startBtnAnim.
                            AnimationDrawable btnFrameAnim = (AnimationDrawable) menu.getMenuItem(index).getIcon();
                            // Stopped before the presenter starts it again, so startMenuBtnAnim
                            // sees it as not running and registers it.
                            btnFrameAnim.stop();

                            // The page's resource type picks which presenter runs the sync.
                            if (tabPage.resourceType == ResourceType.COURSE) {
                                mCourseSyncCloudPresenter.syncOnlineCoursewareToCloud(
                                        item.getIdentifier(),
                                        CourseUtil.getPptTitle(item),
                                        item.getLcmsTeachInfo().getSource().getSize(),
                                        item.getPreview() == null ? 0 : item.getPreview().size(),
                                        CourseUtil.getPptTagName(item.getCategories()),
                                        position,
                                        btnFrameAnim);
                            } else if (tabPage.resourceType == ResourceType.LESSON_PLANS) {
                                mLessonPlansSyncCloudPresenter.syncOnlineLessonPlansToCloud(
                                        item.getIdentifier(),
                                        CourseUtil.getPptTitle(item),
                                        item.getLcmsTeachInfo().getSource().getSize(),
                                        item.getPreview() == null ? 0 : item.getPreview().size(),
                                        CourseUtil.getPptTagName(item.getCategories()),
                                        position,
                                        btnFrameAnim);
                            }
                        }
                        // True keeps the menu open while the sync animation runs.
                        result = true;
                    }
                    break;
                    // Download button. It reads the source location without a null check on the
                    // item's source info.
                    case 1: {
                        // 下载
                        String url = VerificationLegalFromField.convertPPTCourseDownloadPath(item.getLcmsTeachInfo().getSource().getLocation());

                        // The download is queued only after the user confirms the prompt.
                        DownloadController.downloadWithNotice(getActivity(), url, false, new DownloadController.Callback() {
                            @Override
                            public void confirm() {
                                // The download call returns -1 when no task was created; then the
                                // row is not redrawn and nothing is recorded.
                                int taskId = DownloadController.download(item, false);
                                // Redrawing the list lets the row pick up its new download task
                                // id, so FileDownloadEvent updates can match it.
                                if (taskId != -1) {
                                    tabPage.listAdapter.notifyDataSetChanged();

                                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemStart(
                                            getActivity(), taskId, item);
                                }
                            }
                        });
                        // False lets the menu close after the download prompt.
                        result = false;
                    }
                    break;
                    default:
                        break;
                }
            }

            return result;
        }
    }

    /**
     * Handles a row's "more" button. It opens a share dialog for the item whose extra buttons run
     * cloud backup or download.
     */
    private class MoreClickListener implements OnMoreClickListener {
        private TabPage tabPage;

        public MoreClickListener(TabPage tabPage) {
            this.tabPage = tabPage;
        }

        @Override
        public void onClick(final int position, View v) {
            // Continues only when ClickResponseHelper's onClick() returns true.
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                // Reads the item from this page's adapter at the tapped position.
                final PPTCouseInfo item = tabPage.listAdapter.getItem(position);
                // Kept empty when the item has no source info, so the share data is still built.
                String tempUrl = "";
                if (item.getLcmsTeachInfo() != null && item.getLcmsTeachInfo().getSource() != null) {
                    tempUrl = item.getLcmsTeachInfo().getSource().getLocation();
                }
                // Final so the download listener below can use it.
                final String url = VerificationLegalFromField.convertPPTCourseDownloadPath(tempUrl);

                ShareBean shareBean = new ShareBean();
                shareBean.setId(item.getIdentifier());
                shareBean.setTitle(CourseUtil.getPptTitle(item));
                shareBean.setThumbUrl(VerificationLegalFromField.convertPPTCourseDownloadPath(CourseUtil.getValidPreviewUrl(item.getPreview())));
                // Tells the share dialog whether the item is a course or a lesson plan.
                shareBean.setResType(tabPage.resourceType.value);
                // Local path that the download controller gives for this url.
                shareBean.setPath(DownloadController.getPathByUrl(url));

                // The two listeners passed here are the dialog's cloud-backup action, then its
                // download action.
                ShareDialogHelper.showShareDialog(getActivity(), shareBean, false, true, true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //云备份
                                if (item.getLcmsTeachInfo() == null || item.getLcmsTeachInfo().getSource() == null) {
                                    // Without source info no sync is sent; a failure toast is
                                    // shown instead.
                                    ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_failed));
                                    return;
                                }
                                if (tabPage.resourceType == ResourceType.COURSE) {
                                    // Null animation, because there is no menu button to animate
                                    // in this path; the position is still passed.
                                    mCourseSyncCloudPresenter.syncOnlineCoursewareToCloud(
                                            item.getIdentifier(),
                                            CourseUtil.getPptTitle(item),
                                            item.getLcmsTeachInfo().getSource().getSize(),
                                            item.getPreview() == null ? 0 : item.getPreview().size(),
                                            CourseUtil.getPptTagName(item.getCategories()),
                                            position,
                                            null);
                                } else if (tabPage.resourceType == ResourceType.LESSON_PLANS) {
                                    mLessonPlansSyncCloudPresenter.syncOnlineLessonPlansToCloud(
                                            item.getIdentifier(),
                                            CourseUtil.getPptTitle(item),
                                            item.getLcmsTeachInfo().getSource().getSize(),
                                            item.getPreview() == null ? 0 : item.getPreview().size(),
                                            CourseUtil.getPptTagName(item.getCategories()),
                                            position,
                                            null);
                                }

                            }
                        }, new View.OnClickListener() {
                            // Same confirm-then-download flow as the swipe-menu download button.
                            @Override
                            public void onClick(View v) {
                                //下载
                                DownloadController.downloadWithNotice(getActivity(), url, false, new DownloadController.Callback() {
                                    @Override
                                    public void confirm() {
                                        // As in the menu path, -1 means no task was created and
                                        // nothing is refreshed or recorded.
                                        int taskId = DownloadController.download(item, false);
                                        if (taskId != -1) {
                                            tabPage.listAdapter.notifyDataSetChanged();

                                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemStart(
                                                    getContext(), taskId, item);
                                        }
                                    }
                                });
                            }
                        });

                // 事件统计：列表条目右侧按钮点击事件
                DataAnalysisHelper.getInstance().eventMoreClickOfList();
            }
        }
    }

    /**
     * Handles row taps. After the user confirms, it either starts a download and opens the
     * downloading screen or opens the online preview.
     */
    private class OnItemClickListener implements AdapterView.OnItemClickListener {
        private boolean isPreviewOffline = false;
        private ResourceType resType;
        private ListAdapter listAdapter;

        public OnItemClickListener(boolean isPreviewOffline, ResourceType resType, ListAdapter listAdapter) {
            this.isPreviewOffline = isPreviewOffline;
            this.resType = resType;
            this.listAdapter = listAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Continues only if the click helper allows it and the tapped position lies inside the
            // list's adapter, which includes headers and footers.
            if (ClickResponseHelper.getInstance(getContext()).onClick() && (position >= 0) && (null != parent.getAdapter()) && (position < parent.getAdapter().getCount())) {
                final PPTCouseInfo courseInfo = (PPTCouseInfo) parent.getAdapter().getItem(position);
                // Rows without a download location are ignored silently, and the host is not
                // notified.
                if(null == courseInfo || null == courseInfo.getLcmsTeachInfo()
                        || null == courseInfo.getLcmsTeachInfo().getSource()
                        || TextUtils.isEmpty(courseInfo.getLcmsTeachInfo().getSource().getLocation())) {
                    return;
                }

                // Final so the confirm callback can pass it to the preview screen.
                final String url = VerificationLegalFromField.convertPPTCourseDownloadPath(courseInfo.getLcmsTeachInfo().getSource().getLocation());
                // Passes true here, where the menu and share paths pass false, and continues only
                // after confirmation.
                DownloadController.downloadWithNotice(getActivity(), url, true, new DownloadController.Callback() {
                    @Override
                    public void confirm() {
                        // Offline preview is used when requested or when the device is not
                        // connected. Otherwise the preview streams from the url.
                        if (isPreviewOffline || !WifiConditionUtils.isNetConnected(getContext())) {
                            // Starts the download and opens the downloading screen with the
                            // returned id.
                            int id = DownloadController.download(courseInfo, true);
                            CourseDownloadingActivity.startCourseDownloadingActivity(getContext(),
                                    id, true,
                                    VerificationLegalFromField.convertPPTCourseDownloadPath(courseInfo.getLcmsTeachInfo().getSource().getLocation()),
                                    courseInfo.getTitle(), courseInfo.getPreview().size(), CourseUtil.getPptTagName(courseInfo.getCategories()));
                        } else {
                            // The preview activity reads the item from this static field, so it is
                            // set before starting.
                            CoursePreviewActivity.mCurrentCourseInfo = courseInfo;
                            // The preview receives the url computed above along with the item's
                            // preview list and size.
                            CoursePreviewActivity.startCoursePreviewActivity(getContext(), courseInfo.getIdentifier(),
                                    courseInfo.getPreview(), courseInfo.getTitle(),
                                    courseInfo.getLcmsTeachInfo().getSource().getSize(), url,
                                    courseInfo.getPreview().size(),
                                    CourseUtil.getPptTagName(courseInfo.getCategories()));
                        }
                    }
                });

                //列表项点击事件回调处理
                mContactInterface.onResourceItemClick(resType);

                // 事件统计：课件列表条目
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventClickResourceItem(getActivity(),
                        mCurrentTabIndex, courseInfo);
            }
        }
    }

    /**
     * Pages one list: when scrolling stops at the bottom it moves the page offset to the number of
     * loaded rows and requests the next page.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * Index just past the last visible row, updated by onScroll.
         */
        private int lastVisibleIndex;
        /**
         * Item count as last seen by onScroll, headers and footers included.
         */
        private int totalItemCount;
        private TabPage tabPage;

        public ScrollListener(TabPage pageData) {
            tabPage = pageData;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Headers and footers are subtracted below to get the number of data rows.
            ChapterResourceListView listView = tabPage.listView;
            ListAdapter adapter = view.getAdapter();
            // The list's adapter also counts headers and footers. For example, 22 entries with one
            // header and one footer give 20 data rows.
            int count = adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            // Acts only when scrolling has stopped with the last item visible. For example, first
            // 15 plus 7 visible equals 22 total.
            if ((null != adapter) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    && (lastVisibleIndex == totalItemCount)) {
                // More rows exist on the server and no footer is showing yet; the footer check
                // keeps a second request from starting while one is loading.
                if ((count < tabPage.totalSize) && (listView.getFootViewVisibility() != View.VISIBLE)) {
                    listView.showFootView(ChapterResourceListView.FOOT_STATE.LOADING);
                    // The next page starts after the rows already loaded. For example, with 20
                    // loaded and a total of 45 it asks for items 20 to 39.
                    tabPage.offset = count;
                    // requestListData loads the selected tab. Paging a list works because only the
                    // selected list is on screen.
                    requestListData();
                } else if ((count == tabPage.totalSize) && (tabPage.offset > 0)) {//全部加载完成丰富底部提示文字
                    // All rows are loaded after more than one page, so the COMPLETE footer is
                    // shown. With a single page the footer comes from RequestCallBack.
                    listView.showFootView(ChapterResourceListView.FOOT_STATE.COMPLETE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int tempTotalItemCount) {
            // Saved for onScrollStateChanged, which only sees the scroll state.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
            totalItemCount = tempTotalItemCount;
        }
    }

    /**
     * Receives one presenter's sync results and shows them on the TabPage it was built with.
     */
    private class SyncCloudView implements ISyncCloudContract.IView {
        private TabPage tabPage;

        public SyncCloudView(TabPage tabPage) {
            this.tabPage = tabPage;
        }

        /**
         * Each result callback first checks that the activity still exists and is not finishing,
         * so nothing is drawn on a closing screen.
         */
        @Override
        public void onSyncSuccess(String rsMsg) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                //停止同步动画
                stopMenuBtnAnim(tabPage.syncCloudAnimArray, rsMsg);
                //关闭滑动菜单
                smoothCloseMenu();
                //弹出同步成功提示
                ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_success));
            }
        }

        /**
         * rsMsg is the row position used to find the animation. errorMsg is shown if present;
         * otherwise a generic failure text is shown.
         */
        @Override
        public void onSyncFailed(String errorMsg, String rsMsg) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                //停止同步动画
                stopMenuBtnAnim(tabPage.syncCloudAnimArray, rsMsg);
                //关闭滑动菜单
                smoothCloseMenu();
                //弹出同步失败提示
                if (TextUtils.isEmpty(errorMsg)) {
                    // The generic failure text is used when the presenter sends no message.
                    ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_failed));
                } else {
                    ToastHelper.showShortToast(getActivity(), errorMsg);
                }
            }
        }

        /**
         * Stops the row animation and closes menus, then shows the no-network tip.
         */
        @Override
        public void onNetworkError(String rsMsg) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                //停止同步动画
                stopMenuBtnAnim(tabPage.syncCloudAnimArray, rsMsg);
                //关闭滑动菜单
                smoothCloseMenu();
                //弹出无网络提示
                ToastHelper.showShortToast(getActivity(), R.string.courseware_no_network_tip1);
            }
        }

        /**
         * Only a toast is shown; no animation is started or stopped.
         */
        @Override
        public void showSyncingToast() {
            if (null != getActivity() && !getActivity().isFinishing()) {
                //弹出资源正在同步中...提示
                ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_syncing_file));
            }
        }

        /**
         * Shows a login prompt dialog instead of starting an activity directly.
         */
        @Override
        public void startLoginActivity() {
            if (null != getActivity() && !getActivity().isFinishing()) {
                //弹出登录提示对话框
                DialogUtil.showLoginTipDialog(getActivity());
            }
        }

        /**
         * Unlike the other callbacks there is no activity check here; the drawable and position go
         * straight into this page's animation map.
         */
        @Override
        public void startBtnAnim(AnimationDrawable animDrawable, int tag) {
            // The tag becomes the map key that a later result's rsMsg must parse back to.
            startMenuBtnAnim(tabPage.syncCloudAnimArray, animDrawable, tag);
        }
    }
}
